package com.calretix.TimeTableV2;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Consent (User Messaging Platform) and banners (Mobile Ads) for the screens.
 */
public class AdAdmob {

    /** Whether the menu offers the privacy options form. */
    public static boolean privacy_menu_visiable = false;

    static ConsentInformation consentInformation;

    /**
     * Asks for consent where it is required, then shows the menu button and the banner;
     * afterLoadBanner itself checks that ads may be requested.
     */
    public static void AdPrivacy(Activity activity) {
        MainActivity main = (MainActivity) activity;
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    privacy_menu_visiable = consentInformation.getPrivacyOptionsRequirementStatus()
                            == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
                    main.visibleMenu();
                    main.afterLoadBanner();
                }),
                requestError -> { });
        main.afterLoadBanner();
    }

    public static boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public static void initAdmob(Activity activity) {
        MobileAds.initialize(activity);
    }

    /**
     * Places a banner with the given ad unit at the foot of the activity's layout and loads it.
     */
    public static AdView loadBanner(Activity activity, String adUnitId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        ((LinearLayout) activity.findViewById(R.id.adLayout)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public static void adPause(AdView adView) {
        if (adView != null) adView.pause();
    }

    public static void adResume(AdView adView) {
        if (adView != null) adView.resume();
    }

    public static void adDestroy(AdView adView) {
        if (adView != null) adView.destroy();
    }

    public static void presentForm(Activity activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> { });
    }
}
