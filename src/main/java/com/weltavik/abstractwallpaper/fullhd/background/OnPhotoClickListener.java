/*
 * Callback that receives the position of a tapped photo in the index.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

/** Told which photo of the index was tapped. */
public interface OnPhotoClickListener {
    void openPhoto(int position);
}
