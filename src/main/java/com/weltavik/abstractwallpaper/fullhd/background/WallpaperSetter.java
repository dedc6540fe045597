/*
 * Static checks and one action used when setting a wallpaper. They report whether storage for a
 * saved copy is mounted and whether the system picker can serve as a fallback, and they open that
 * picker. There is no state.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

/** The routes to a new wallpaper beside the "set as" chooser. */
public final class WallpaperSetter {
    private WallpaperSetter() {
    }

    /** The chooser route saves a copy of the photo, so it needs mounted external storage. */
    public static boolean isAvailable() {
        // Only MEDIA_MOUNTED counts. Read-only, removed or unmounted storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Every maker's system has a wallpaper picker but Amazon's Fire OS. */
    public static boolean hasFallback() {
        // The comparison ignores case, so "amazon" also reports no fallback.
        return !"Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Opens the system's wallpaper picker. */
    public static void openFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
