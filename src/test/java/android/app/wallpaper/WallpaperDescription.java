package android.app.wallpaper;

/**
 * Empty stand-in for a class of Android 16 that Robolectric 4.18.1's wallpaper shadow names and
 * android-all 15 lacks; without it WallpaperManager.getInstance fails with NoClassDefFoundError.
 */
public final class WallpaperDescription {
}
