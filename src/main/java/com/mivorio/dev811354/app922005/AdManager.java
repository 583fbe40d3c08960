/*
 * Keeps one interstitial helper for the whole process. It is made on the first ads-on request and
 * loaded again after each ad finishes. Banner layouts are filled per screen name and placement.
 * The two interstitial methods are synchronized on the class, so making the helper and reloading
 * it never overlap.
 */
package com.mivorio.dev811354.app922005;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev811354.app922005.ads.AdNetworkStandIn;

/** The screens' banners and the program's interstitial, from the ad network. */
public final class AdManager {
    /**
     * Null until the first getInterstitialHelper call; after that, every screen gets this same
     * helper.
     */
    private static InterstitialHelperBase interstitialHelper;

    private AdManager() {
    }

    /** The program's interstitial helper, made and loading from the first call on. */
    static synchronized InterstitialHelperBase getInterstitialHelper(Activity activity) {
        if (interstitialHelper == null) {
            // Set before the helper is made. It takes the application context rather than the
            // activity because the field is static and outlives any one screen.
            InterstitialHelperBase.appContext = activity.getApplicationContext();
            interstitialHelper = new AdNetworkStandIn.Interstitial();
            interstitialHelper.loadAd();
        }
        return interstitialHelper;
    }

    /** Loads the next interstitial once one has been shown, dismissed or failed. */
    public static synchronized void onInterstitialFinished() {
        // Skipped while an ad is ready or loading, so a finish callback never starts a load over
        // one.
        if (interstitialHelper != null && !interstitialHelper.isAdReady() && !interstitialHelper.isAdLoading()) {
            interstitialHelper.loadAd();
        }
    }

    /** Fills the layout with a banner while the screen's ads are on and one is had, else hides it. */
    public static void showBanner(Activity activity, LinearLayout layout, MivorioActivity.AdConfig.BannerPlacement placement) {
        if (layout == null) {
            return;
        }
        View banner = null;
        if (activity instanceof MivorioActivity && ((MivorioActivity) activity).isAdsEnabled()) {
            banner = AdNetworkStandIn.loadBanner(activity, ((MivorioActivity) activity).getScreenName(), placement.name());
        }
        // Old views go every time, so a refresh with ads off or no banner leaves the layout empty
        // and GONE.
        layout.removeAllViews();
        if (banner != null) {
            layout.addView(banner);
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }
}
