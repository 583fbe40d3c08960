/*
 * Static answers and a fallback for setting the wallpaper: whether to prefer a Set as intent,
 * whether this SDK level has the system picker, and opening that picker.
 */
package com.mivorio.dev811354.app922005;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/** How the wallpaper is set where no app takes the photo through ACTION_ATTACH_DATA. */
final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** Before Gingerbread the screens set the wallpaper's stream directly rather than ask for Set as. */
    static boolean prefersSetAsIntent() {
        return false;
    }

    /**
     * From KitKat the system's wallpaper picker can crop and set a photo of the media store, where
     * the copy was entered; before it, the screens set the stream directly.
     */
    static boolean hasAlternativePicker() {
        // True from API level 19 up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    static void openAlternativePicker(Activity activity) {
        try {
            // ACTION_SET_WALLPAPER opens whatever wallpaper chooser the system offers. With none
            // installed, the user gets the failure toast instead of a crash.
            activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }
}
