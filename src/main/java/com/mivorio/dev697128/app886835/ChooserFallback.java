/*
 * Answers two questions for the wallpaper action with constant values, and can open the system's
 * wallpaper picker when it is asked to.
 */
package com.mivorio.dev697128.app886835;

import android.app.Activity;
import android.content.Intent;

/**
 * What the wallpaper action does when no app takes its chooser. This app forces no chooser and
 * has no fallback screen of its own, so the callers set the wallpaper directly.
 */
public final class ChooserFallback {
    private ChooserFallback() {
    }

    /**
     * Constant false, so any branch that depends on a forced chooser never runs.
     */
    public static boolean isChooserForced() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void showFallback(Activity activity) {
        // Needs an activity because it starts a screen; the platform throws
        // ActivityNotFoundException if nothing handles ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
