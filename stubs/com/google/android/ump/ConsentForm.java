// Stand-in for the User Messaging Platform consent SDK's form callbacks (not served here).
package com.google.android.ump;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
