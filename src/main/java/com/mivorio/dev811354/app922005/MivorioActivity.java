/*
 * Each screen subclass supplies its layout, title, screen name, ads switch and a class list whose
 * first entry is Up's target. onCreate applies the theme. The screen then calls initializeActivity
 * to set its layout, title and Up, in that order. Every onResume makes sure the shared
 * interstitial exists while the screen's ads are on.
 */
package com.mivorio.dev811354.app922005;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: it applies the screen's theme, content layout, title and Up, and
 * keeps its ads refreshed.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Whether a screen shows ads. A screen names which of its ads are turned off: "none" or "all".
     */
    public static final class AdConfig {
        public enum BannerPlacement {
            CONTENT
        }

        /**
         * Only the exact string "all" turns ads off; "none", null or any other value leaves them
         * on. The context is not read.
         */
        public boolean isEnabled(Context context, String adsTurnedOff) {
            return !"all".equals(adsTurnedOff);
        }
    }

    protected abstract boolean isAdsEnabled();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected abstract String getScreenName();

    /** The app's theme, as the manifest gives it. */
    protected int getThemeRes() {
        return getApplicationInfo().theme;
    }

    /** Whether the action bar shows Up, which returns to the first of getActivityClasses(). */
    protected boolean isHomeEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, so the window and action bar are built with it.
        setTheme(getThemeRes());
        super.onCreate(savedInstanceState);
    }

    /** Called by each screen right after super.onCreate, before it looks up its views. */
    protected void initializeActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
        final ActionBar actionBar = getSupportActionBar();
        // Null when the theme has no action bar; Up is then left unset.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isHomeEnabled());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAds();
    }

    /** Prepares the interstitial that ActivityStarter shows; screens also refresh their banner. */
    public void refreshAds() {
        if (isAdsEnabled()) {
            // Called only to make the helper and start its first load. Later calls return the
            // existing one.
            AdManager.getInterstitialHelper(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isHomeEnabled()) {
            try {
                // Up starts the first listed class with CLEAR_TOP and finishes this screen. If the
                // class name does not load, it returns false and nothing is started.
                final Intent intent = new Intent(this, Class.forName(getActivityClasses()[0]));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                return false;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
