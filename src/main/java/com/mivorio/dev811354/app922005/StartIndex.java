/*
 * Returns -1 also for a context that is not an Activity, or an Activity with no intent, so -1 must
 * be handled before the value is used as an index.
 */
package com.mivorio.dev811354.app922005;

import android.app.Activity;
import android.content.Context;

/** The photo index a screen starts at, from its intent's "index_position", or -1 when none is given. */
public final class StartIndex {
    private StartIndex() {
    }

    public static int get(Context context) {
        if (context instanceof Activity && ((Activity) context).getIntent() != null) {
            return ((Activity) context).getIntent().getIntExtra("index_position", -1);
        }
        return -1;
    }
}
