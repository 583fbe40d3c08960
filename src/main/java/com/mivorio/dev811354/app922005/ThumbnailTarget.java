/*
 * Pairs an ImageView with the asset path it was bound to. ImageCache calls onDrawableLoaded on the
 * main thread.
 */
package com.mivorio.dev811354.app922005;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Where a loaded thumbnail goes: the view, while its tag still names the path it waits for. */
public final class ThumbnailTarget {
    private final ImageView view;
    private final String path;

    public ThumbnailTarget(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    void onDrawableLoaded(BitmapDrawable drawable) {
        // A recycled view is tagged with the path of its new photo, so a late load is dropped.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a second load for the same path no
            // longer matches and is ignored.
            view.setTag(null);
        }
    }
}
