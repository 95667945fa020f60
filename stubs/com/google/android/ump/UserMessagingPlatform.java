// Stand-in for the User Messaging Platform consent SDK's entry point (not served here). No form is
// drawn: the consent form is dismissed at once with no error, after which ads may be requested, and
// the privacy options form calls back with no error. Each form logs under the tag "UMP".
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (!info.canRequestAds()) {
            Log.i("UMP", "consent form shown");
            info.prefs.edit().putBoolean("consent_form_dismissed", true).commit();
        }
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i("UMP", "privacy options form shown");
        listener.onConsentFormDismissed(null);
    }
}
