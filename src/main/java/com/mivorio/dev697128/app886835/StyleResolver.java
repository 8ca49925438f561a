/*
 * Returns the theme resource id declared for the application in the manifest, ignoring any theme
 * an activity sets for itself.
 */
package com.mivorio.dev697128.app886835;

import android.content.Context;

/**
 * Resolves the style the app runs under.
 */
public final class StyleResolver {
    private StyleResolver() {
    }

    /**
     * The application's theme, as the manifest gives it.
     */
    public static int resolve(Context context) {
        // Zero when the manifest declares no application theme.
        return context.getApplicationInfo().theme;
    }
}
