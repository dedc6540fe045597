/*
 * Recognises one device model from the platform's manufacturer and model strings. The manufacturer
 * match ignores case; the model match does not.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.os.Build;

/** Tells devices apart by what the platform reports of them. */
public final class DeviceCheck {
    private DeviceCheck() {
    }

    /** The first Kindle Fire keeps the wallpaper to its own launcher, so it cannot be changed. */
    public static boolean isRestricted() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && "Kindle Fire".equals(Build.MODEL);
    }
}
