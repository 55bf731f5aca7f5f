/*
 * Keeps one process-wide LruCache of decoded drawables, created lazily by getInstance. load
 * answers from the cache or starts the caller's ImageLoadTask. That task decodes on a pool thread
 * and stores the result through put, so the next load of the same path is a hit.
 */
package com.fentanex.illuminati.wallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's cache of decoded asset images, keyed by asset path and bounded by their bytes.
 */
public final class ImageCache {
    private static ImageCache instance;

    /**
     * Capacity is an eighth of the VM's heap limit, in bytes, to match sizeOf, which counts bitmap
     * bytes. A 256 MB limit allows 32 MB of images; beyond that, the least recently used entries
     * are dropped.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache() {
    }

    /**
     * The context is neither used nor kept. synchronized matters because ImageLoadTask calls this
     * from pool threads, and two threads must not create two caches.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * @return the cached drawable of the path, or null after starting the task that loads it
     */
    public BitmapDrawable load(String path, ImageLoadTask task) {
        // LruCache synchronizes its own get and put, so this read may overlap a put from a pool
        // thread.
        final BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // An AsyncTask runs only once, so each call needs a fresh task. Two misses on the same
            // path before the first decode ends start two decodes.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
