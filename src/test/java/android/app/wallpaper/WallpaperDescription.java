// Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class,
// which android-all 35 lacks, so WallpaperManager cannot load under Robolectric without it.
package android.app.wallpaper;

/**
 * Needs no members; the class only has to resolve when named.
 */
public final class WallpaperDescription {
}
