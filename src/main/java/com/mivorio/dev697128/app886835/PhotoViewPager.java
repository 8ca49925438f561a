/*
 * A ViewPager subclass that can hold saved state for a page until the viewer selects one.
 */
package com.mivorio.dev697128.app886835;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * State waiting to be applied to a page; the viewer drops it once a page is selected.
     */
    Parcelable pendingState;

    /**
     * This two-argument constructor is the one used when the pager is inflated from a layout.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
