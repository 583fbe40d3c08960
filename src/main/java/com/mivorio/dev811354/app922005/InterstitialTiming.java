/*
 * Int constants that InterstitialHelperBase reads through getAdState; each picks the point at
 * which showAdThen runs its action.
 */
package com.mivorio.dev811354.app922005;

/** When InterstitialHelperBase runs the pending action, around the interstitial ad. */
public final class InterstitialTiming {
    public static final int BEFORE_AD = 0;
    public static final int AFTER_SHOW = 1;
    public static final int AFTER_DISMISS = 2;
    public static final int AFTER_CLOSE_OR_ERROR = 3;

    private InterstitialTiming() {
    }
}
