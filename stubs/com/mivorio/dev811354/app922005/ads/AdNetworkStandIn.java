// Stand-in for the ad network, a service that is not rebuilt here. It has no ad to fill: no
// banner, and an interstitial that is never ready or shown, so the program's pending action runs
// at once.
package com.mivorio.dev811354.app922005.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mivorio.dev811354.app922005.InterstitialHelperBase;
import com.mivorio.dev811354.app922005.InterstitialTiming;

public final class AdNetworkStandIn {
    private AdNetworkStandIn() {
    }

    /** A banner for the screen and placement, or null when there is none to fill. */
    public static View loadBanner(Context context, String screenName, String placement) {
        return null;
    }

    public static final class Interstitial extends InterstitialHelperBase {
        @Override
        protected boolean isAdReady() {
            return false;
        }

        @Override
        protected boolean showAdInActivity(Activity activity) {
            return false;
        }

        @Override
        protected boolean isAdLoading() {
            return false;
        }

        @Override
        protected boolean showAd() {
            return false;
        }

        @Override
        protected int getAdState() {
            return InterstitialTiming.AFTER_DISMISS;
        }

        @Override
        protected void loadAd() {
        }
    }
}
