/*
 * Holds the enum that names where an ad slot sits on a screen.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

/** Where an ad slot sits on a screen. */
public final class AdSettings {
    private AdSettings() {
    }

    public enum Placement {
        CONTENT
    }
}
