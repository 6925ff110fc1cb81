/*
 * Holds decoded bitmaps by URL in an LRU cache capped at an eighth of the maximum heap, measured
 * in kilobytes.
 */
package com.welvaren.base.plugin.base.pay.third.core.image.cache;

import android.graphics.Bitmap;

import android.util.LruCache;

class MemoryImageCache {

    private final LruCache<String, Bitmap> cache;

    public MemoryImageCache() {
        // A eighth of the maximum heap, counted in kilobytes of bitmap data.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Kilobytes, matching the unit of the cap; a 1000x1000 ARGB_8888 bitmap counts as
                // 3906.
                return value.getByteCount() / 1024;
            }
        };
    }

    public void put(String key, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

}
