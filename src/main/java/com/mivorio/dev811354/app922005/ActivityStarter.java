/*
 * Starts a screen, either at once or through the shared interstitial helper's showAdThen,
 * depending on whether the calling screen is a MivorioActivity with its ads on.
 */
package com.mivorio.dev811354.app922005;

import android.app.Activity;
import android.content.Intent;

/** Starts a screen: behind the interstitial when the current screen's ads are on. */
public final class ActivityStarter {
    private ActivityStarter() {
    }

    public static void start(final Activity activity, final Intent intent) {
        if (activity instanceof MivorioActivity && ((MivorioActivity) activity).isAdsEnabled()) {
            // showAdThen decides when the Runnable runs, using the helper's InterstitialTiming. If
            // the ad cannot be shown, the start runs at once.
            AdManager.getInterstitialHelper(activity).showAdThen(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        } else {
            activity.startActivity(intent);
        }
    }
}
