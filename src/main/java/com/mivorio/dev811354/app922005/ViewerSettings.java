/*
 * Resolves the viewer's background colour once from resources into a plain int, so it can be
 * serialized into each page's arguments.
 */
package com.mivorio.dev811354.app922005;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;

/** The photo viewer's settings that each page applies; it travels in the page's arguments. */
public final class ViewerSettings implements Serializable {
    /**
     * A resolved ARGB colour, not a resource id.
     */
    final int backgroundColor;

    private ViewerSettings(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public static ViewerSettings from(Context context) {
        return new ViewerSettings(ContextCompat.getColor(context, R.color.photo_viewer_background));
    }
}
