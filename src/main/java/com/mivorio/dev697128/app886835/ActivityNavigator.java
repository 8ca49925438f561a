/*
 * Gives the app one static call for starting screens, which passes the intent unchanged to the
 * given context.
 */
package com.mivorio.dev697128.app886835;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    /**
     * Any context can start a screen, but one that is not an activity needs FLAG_ACTIVITY_NEW_TASK
     * on the intent, or the platform refuses the start.
     */
    public static void start(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
