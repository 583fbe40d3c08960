/*
 * Drives InterstitialHelperBase.showAdThen through a subclass that records "ad" when showAd is
 * called and "action" when the pending action runs, so each test reads the order from one list.
 * Each helper fixes its timing constant and whether an ad can show. The dismiss and error
 * callbacks are called by hand.
 */
package com.mivorio.dev811354.app922005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** When showAdThen runs the pending action, for each InterstitialTiming, once at most. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /**
     * shows answers isAdReady, showAdInActivity and showAd alike, so an ad is either fully
     * available or not at all. Loading is never reported, and loadAd does nothing.
     */
    private static final class Helper extends InterstitialHelperBase {
        final List<String> events = new ArrayList<>();
        final int timing;
        final boolean shows;

        Helper(int timing, boolean shows) {
            this.timing = timing;
            this.shows = shows;
        }

        boolean show() {
            // Returns showAdThen's result, which the tests expect to be true when the ad shows and
            // false when it cannot.
            return showAdThen(() -> events.add("action"));
        }

        @Override
        protected boolean isAdReady() {
            return shows;
        }

        @Override
        protected boolean showAdInActivity(Activity activity) {
            return shows;
        }

        @Override
        protected boolean isAdLoading() {
            return false;
        }

        @Override
        protected boolean showAd() {
            events.add("ad");
            return shows;
        }

        @Override
        protected int getAdState() {
            return timing;
        }

        @Override
        protected void loadAd() {
        }
    }

    @Test
    public void beforeAdAndAfterShowRunTheActionAroundTheShow() {
        Helper before = new Helper(InterstitialTiming.BEFORE_AD, true);
        assertTrue(before.show());
        // BEFORE_AD runs the action before showAd. AFTER_SHOW runs it right after, and a later
        // dismiss does not run it again.
        assertEquals(List.of("action", "ad"), before.events);

        Helper afterShow = new Helper(InterstitialTiming.AFTER_SHOW, true);
        assertTrue(afterShow.show());
        assertEquals(List.of("ad", "action"), afterShow.events);
        afterShow.onAdDismissed();
        assertEquals(List.of("ad", "action"), afterShow.events);
    }

    @Test
    public void afterDismissWaitsForTheDismissNotAnErrorAndRunsOnce() {
        Helper helper = new Helper(InterstitialTiming.AFTER_DISMISS, true);
        helper.show();
        assertEquals(List.of("ad"), helper.events);
        // AFTER_DISMISS ignores an error, and of two dismisses only the first runs the action.
        helper.onAdError();
        assertEquals(List.of("ad"), helper.events);
        helper.onAdDismissed();
        helper.onAdDismissed();
        assertEquals(List.of("ad", "action"), helper.events);
    }

    @Test
    public void afterCloseOrErrorRunsOnAnError() {
        Helper helper = new Helper(InterstitialTiming.AFTER_CLOSE_OR_ERROR, true);
        helper.show();
        // AFTER_CLOSE_OR_ERROR runs the action on the error, and the dismiss after it adds
        // nothing.
        helper.onAdError();
        helper.onAdDismissed();
        assertEquals(List.of("ad", "action"), helper.events);
    }

    @Test
    public void anAdThatCannotBeShownRunsTheActionAtOnce() {
        Helper helper = new Helper(InterstitialTiming.AFTER_DISMISS, false);
        // When the ad cannot show, showAd is still tried, showAdThen returns false, and the action
        // runs at once even under AFTER_DISMISS.
        assertFalse(helper.show());
        assertEquals(List.of("ad", "action"), helper.events);
    }
}
