/*
 * Keeps decoded images in one process-wide LRU cache whose capacity is counted in bitmap bytes,
 * and evicts the least recently used entries when it is full. A caller passes loadDrawable a fresh
 * ImageLoadTask. On a hit the drawable comes back at once. On a miss the task runs with this cache
 * and later stores its result through put, so the next request for that path is a hit.
 */
package com.mivorio.dev697128.app886835;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one memory cache of decoded images, keyed by asset path and sized by bytes: an
 * eighth of the heap.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // With a 256 MB heap limit this gives 32 MB. The min keeps the int cast from overflowing
        // when a limit above 16 GB, or an unbounded one, is reported.
        final int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        this.cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                // Counts the bitmap's bytes so that sizes agree with the byte capacity; a 96x96
                // ARGB_8888 bitmap counts 36864.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Called from the main thread only, so no locking is needed.
     */
    public static ImageCache getInstance(Context context) {
        // Built on the first call and then kept for the life of the process.
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or starts the task, which caches and shows the image when it
     * is decoded, and returns null.
     */
    public final BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        final BitmapDrawable drawable = this.cache.get(assetPath);
        if (drawable == null) {
            // An AsyncTask can run only once, so every miss needs a new task. Two misses for the
            // same path before either task finishes start two decodes.
            task.execute(this);
        }
        return drawable;
    }

    /**
     * Package-private, so writes stay inside this package; ImageLoadTask calls it from
     * onPostExecute.
     */
    final void put(String assetPath, BitmapDrawable drawable) {
        this.cache.put(assetPath, drawable);
    }
}
