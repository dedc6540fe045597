/*
 * Loads one asset photo for one ImageView. ImageCache.get() starts it on a miss. It decodes in the
 * background, adds the result to the cache, and then, back on the main thread, shows the photo
 * only if the view still wants it.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;

/**
 * Decodes an asset photo through Glide off the main thread and stores it in the cache. The photo
 * is shown only if the view's tag still names its path, since a recycled view may be waiting for
 * another photo by then.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    /**
     * Weak, so a pending load does not keep a discarded view alive. If the view is collected,
     * onPostExecute does nothing.
     */
    private final WeakReference<ImageView> viewRef;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        this.viewRef = new WeakReference<>(view);
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        ImageCache cache = caches[0];
        try {
            // get() blocks until Glide has decoded, which is why this runs on a pool thread.
            // SIZE_ORIGINAL keeps the photo's full resolution.
            Bitmap bitmap = Glide.with(cache.getContext()).load("file:///android_asset/" + path).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            BitmapDrawable drawable = new BitmapDrawable(cache.getContext().getResources(), bitmap);
            // Stored even when the view is gone or retagged, so a later get() for this path hits.
            cache.put(path, drawable);
            return drawable;
        } catch (Exception e) {
            // Any failure yields null, which onPostExecute skips, so the view keeps whatever it
            // showed before.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        if (drawable != null && view != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
