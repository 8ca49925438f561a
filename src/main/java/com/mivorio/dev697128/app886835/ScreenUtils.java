/*
 * Reads the screen's size from the context's resources: in dp to tell a tablet, in pixels for the
 * width.
 */
package com.mivorio.dev697128.app886835;

import android.content.Context;

/**
 * Screen facts used to size the grid.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * Tablets are screens whose smallest width is 600dp or more.
     */
    public static boolean isTablet(Context context) {
        // The smallest width does not change when the device rotates, so the answer is the same in
        // both orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        // The width in the current orientation, so the value changes when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
