/*
 * Base for interstitial ad helpers. It holds a pending action and runs it at the point named by
 * the subclass's getAdState timing: before the ad, after it is shown, after dismissal, or after
 * close or error. Subclasses supply loading and display and report back through onAdDismissed and
 * onAdError. Each path also tells AdManager the interstitial is finished. The static fields and
 * AudioServiceReceiver keep audio state that is shared across helpers.
 */
package com.mivorio.dev811354.app922005;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

abstract public class InterstitialHelperBase {
    boolean adsEnabled = true;
    private Runnable pendingAction;

    static Context appContext;
    static AudioItem pendingAudio;
    static boolean audioPending;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static AudioServiceReceiver audioReceiver;

    public String getPlacementId() {
        return "developer_forgot_about_this_one";
    }

    /**
     * Shows an ad and runs the given action at the point the ad timing asks for.
     * @param action The action to perform around the ad, or right away if no ad is shown.
     * @return Whether an ad was displayed.
     */
    public final boolean showAdThen(Runnable action) {
        // The action is held until the timing rule fires. runPendingAction clears it after
        // running, so a later timing point cannot run it again.
        pendingAction = action;

        // With BEFORE_AD timing the action runs before the ad is even requested.
        if (getAdState() == InterstitialTiming.BEFORE_AD) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        boolean shown = showAd();

        // If the ad can not be shown, move on.
        if (!shown || (getAdState() == InterstitialTiming.AFTER_SHOW)) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        return shown;
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean isAdReady();

    protected abstract boolean showAdInActivity(Activity activity);

    protected abstract boolean isAdLoading();

    protected abstract boolean showAd();

    protected abstract int getAdState();

    protected abstract void loadAd();

    protected void onAdReset() {}

    protected void onActivityPaused(final Activity activity) {}

    protected void onActivityResumed(final Activity activity) {}

    protected final void onAdDismissed() {
        // Dismissal runs the action for both the dismiss timing and the close-or-error timing.
        if ((getAdState() == InterstitialTiming.AFTER_DISMISS) || (getAdState() == InterstitialTiming.AFTER_CLOSE_OR_ERROR)) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected final void onAdError() {
        // Errors run the action only under the close-or-error timing.
        if (getAdState() == InterstitialTiming.AFTER_CLOSE_OR_ERROR) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                final String state = intent.getStringExtra("");
                switch (AudioPlayer.State.valueOf(state)) {
                    case Preparing:
                        break;
                    case Stopped:
                        break;
                    case Playing:
                        break;
                    case Paused:
                        // Only Paused does anything, and only while audioPending is set. It stores
                        // the parcelable extra as pendingAudio and clears the flag, so later
                        // Paused broadcasts keep the first stored item.
                        if (audioPending) {
                            pendingAudio = intent.getParcelableExtra("");
                            audioPending = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
