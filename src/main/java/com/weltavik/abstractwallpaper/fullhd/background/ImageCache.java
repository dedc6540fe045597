/*
 * Process-wide memory cache of decoded photos. A screen calls get() with a load task. On a miss,
 * get() starts that task, which decodes off the main thread and calls put(), so the next get() for
 * the path hits. Entries are weighed in kilobytes, and the least recently used ones are evicted
 * once the budget is passed.
 */
package com.weltavik.abstractwallpaper.fullhd.background;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** The app's memory cache of decoded photos, keyed by asset path. */
public class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache(Context context) {
        // Keeps the application context, so this long-lived singleton never holds on to a screen.
        this.context = context.getApplicationContext();
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Example: a 1920x1080 ARGB_8888 bitmap is 8294400 bytes, which is 8100 KB, so it
                // weighs 8101. The +1 keeps a tiny bitmap from weighing 0.
                return value.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    /**
     * Only the first call's context is used; later calls ignore theirs.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /** Returns the cached drawable, or null after starting the task to load it. */
    public BitmapDrawable get(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        // Two misses on the same path before the first load finishes start two tasks. A null task
        // makes this a plain lookup.
        if (drawable == null && task != null) {
            task.executeOnExecutor(ImageLoadTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }

    Context getContext() {
        return context;
    }
}
