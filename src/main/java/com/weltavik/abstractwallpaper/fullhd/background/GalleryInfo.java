/*
 * Derives a gallery number from the name of the running screen's class, using one precompiled
 * pattern.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Facts about the gallery a screen belongs to. */
public final class GalleryInfo {
    private static final Pattern GALLERY_CLASS = Pattern.compile("Gallery(\\d+)");

    private GalleryInfo() {
    }

    /** The gallery's id, read from the name of its screen's class, or -1. */
    public static int getGalleryId(Context context) {
        Matcher matcher = GALLERY_CLASS.matcher(context.getClass().getSimpleName());
        // lookingAt anchors only at the start. For example, Gallery12_Content gives 12 and
        // MainActivity gives -1. Digits beyond the int range make parseInt throw.
        return matcher.lookingAt() ? Integer.parseInt(matcher.group(1)) : -1;
    }
}
