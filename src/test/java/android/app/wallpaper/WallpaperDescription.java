package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which SDK 35 lacks;
 * this empty one lets WallpaperManager load in the tests.
 */
public final class WallpaperDescription {
}
