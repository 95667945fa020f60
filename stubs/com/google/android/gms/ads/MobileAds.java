// Stand-in for the Google Mobile Ads SDK's initializer (play-services-ads does not resolve here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
