/*
 * Asks the system WallpaperManager whether wallpaper can be set, reaching it through the
 * application context that MivorioApplication keeps.
 */
package com.mivorio.dev697128.app886835;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device allows the app to do.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True when the device takes no wallpaper, or a policy forbids setting one. Devices older
     * than API 24 cannot tell, and are taken to allow it.
     */
    public static boolean isWallpaperDisabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        // This depends on MivorioApplication.onCreate having run, because getAppContext is null
        // before then.
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        // Either condition alone blocks the action: a device with no wallpaper support, or a
        // policy that forbids setting one.
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
