/*
 * Host fix, not app code. Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its
 * methods, and the SDK 35 that the tests run on lacks it, so every use of WallpaperManager failed
 * to load the shadow. This empty class, on the test class path only, lets it load.
 */
package android.app.wallpaper;

/**
 * Has no members; classes that only name this type in their signatures can load against it.
 */
public final class WallpaperDescription {
}
