/*
 * A ViewPager that adds only a package-visible slot, currentFlick, for the fling under way, and
 * builds through the inflater's two-argument constructor.
 */
package com.mivorio.dev811354.app922005;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The photo viewer's pager. */
public class PhotoViewPager extends ViewPager {
    /** The fling under way, if any; cleared when a page is selected. */
    Runnable currentFlick;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
