/*
 * Stores the application context in a static field when the process starts, before any activity is
 * created, so static code can reach resources and system services.
 */
package com.mivorio.dev697128.app886835;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own, such as the static
 * helpers and FileAssetProvider's error messages.
 */
public class MivorioApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
