/*
 * Static wallpaper checks and one action: whether setting the wallpaper is forbidden, whether a
 * picker activity exists, and starting that picker. Both checks get their context from
 * MivorioApplication.getInstance, so the application's onCreate must have run first.
 */
package com.mivorio.dev224097.app289674;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.UserManager;

/**
 * What the platform lets the app do with the wallpaper.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when the app may not set the wallpaper: the device has none, or the user's
     * restrictions forbid changing it.
     */
    public static boolean isWallpaperRestricted() {
        // isSetWallpaperAllowed and DISALLOW_SET_WALLPAPER exist only from API 24, so older
        // versions count as unrestricted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        final Context context = MivorioApplication.getInstance();
        final WallpaperManager manager = WallpaperManager.getInstance(context);
        final UserManager users = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // Any one of the three conditions is enough: no wallpaper support, the app not allowed to
        // set one, or the user restriction in force.
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed() || users.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }

    /**
     * True when an activity handles the system's wallpaper picker.
     */
    public static boolean isPickerAvailable() {
        final Context context = MivorioApplication.getInstance();
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(context.getPackageManager()) != null;
    }

    public static void openPicker(final Activity activity) {
        // Starts without checking isPickerAvailable, and startActivity throws
        // ActivityNotFoundException when nothing handles the intent, so callers check first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
