/*
 * Answers questions about how the device handles wallpapers, using the stored application context
 * and the package manager, and can start the system picker. Every query returns false while
 * AndromoApplication has not stored its context yet. Callers therefore get meaningful answers only
 * after Application.onCreate.
 */
package com.myapp.Gold.HdWallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.UserManager;

/** Asks the device how wallpapers can be set on it. */
public final class DeviceWallpaperSupport {
    private DeviceWallpaperSupport() {
    }

    /**
     * True when the user may not set the wallpaper: the restriction that WallpaperManager's
     * isSetWallpaperAllowed() reports.
     */
    public static boolean isDisabled() {
        Context context = AndromoApplication.getAppContext();
        // The restriction is checked only from API 24 on. Older devices and a missing context
        // report no restriction.
        if (context == null || Build.VERSION.SDK_INT < 24) return false;
        UserManager users = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return users.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }

    /** True when an installed app takes images through a "set as" (ACTION_ATTACH_DATA) chooser. */
    public static boolean prefersChooser() {
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
        attach.setType("image/*");
        return handles(attach);
    }

    /** True when the device has a wallpaper picker of its own (ACTION_SET_WALLPAPER). */
    public static boolean hasCustomSetter() {
        return handles(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /** Opens the device's wallpaper picker. */
    public static void openCustomSetter(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing handles the intent, and
        // hasCustomSetter is the check that matches this exact intent.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean handles(Intent intent) {
        Context context = AndromoApplication.getAppContext();
        // Flags 0 lists every matching activity, and a single match is enough for true.
        return context != null && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
