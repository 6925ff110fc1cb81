package com.welvaren.base.plugin.base.pay.third.core.image.cache;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

class MemoryImageCache {

    private final LruCache<String, Bitmap> cache;

    public MemoryImageCache() {
        // A eighth of the maximum heap; the cache uses the default LruCache sizing, so this bound
        // counts entries rather than bytes.
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
        };
    }

    public void put(String key, Bitmap bitmap) {
        // Null bitmaps are skipped, since LruCache rejects null values.
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

}
