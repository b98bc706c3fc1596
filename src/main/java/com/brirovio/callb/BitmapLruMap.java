/*
 * Access-ordered LinkedHashMap that caps BitmapCache's strong tier, handing its least recently
 * used entry to the soft tier once the size passes BitmapCache.maxSize.
 */
package com.brirovio.callb;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class BitmapLruMap extends LinkedHashMap<String, Bitmap> {
    BitmapLruMap(final int capacity) {
        super(capacity, 0.75f, true);
    }
    
    // Entries evicted from the LRU map move to the soft-reference cache
    @Override
    protected final boolean removeEldestEntry(final Map.Entry<String, Bitmap> entry) {
        // Checked after each put, so with maxSize 10 the eleventh key evicts the eldest.
        if (this.size() > BitmapCache.maxSize) {
            BitmapCache.softCache.put(entry.getKey(), new SoftReference<>(entry.getValue()));
            return true;
        }
        return false;
    }
}
