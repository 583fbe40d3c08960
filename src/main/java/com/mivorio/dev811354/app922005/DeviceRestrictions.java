/*
 * Answers device limits from the running SDK level alone, holding no state.
 */
package com.mivorio.dev811354.app922005;

import android.os.Build;

/** What the device itself allows. */
public final class DeviceRestrictions {
    private DeviceRestrictions() {
    }

    /** WallpaperManager, which sets the wallpaper, came with Android 2.0 (Eclair). */
    public static boolean isWallpaperRestricted() {
        // True only below API level 5.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
