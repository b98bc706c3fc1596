/*
 * Keeps decoded bitmaps in two tiers keyed by string. The first is a strong, access-ordered map
 * capped at maxSize entries; the second is a soft-reference map that receives whatever the strong
 * map evicts. loadBitmap decodes a file under ScreenMetrics.cacheDir into the strong tier.
 * getBitmap checks that tier first, then falls back to the soft tier and promotes a live hit.
 * removeBitmap and clear recycle the bitmaps they drop. getBitmap and loadBitmap lock the strong
 * map before touching it, while the soft map is a ConcurrentHashMap.
 */
package com.brirovio.callb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class BitmapCache {
    /**
     * Shared by every loadBitmap call, which sets inSampleSize on it before each decode.
     */
    static BitmapFactory.Options decodeOptions;
    /**
     * Upper bound on strong entries, read by BitmapLruMap on every insert; the static block also
     * halves it to give both maps an initial capacity of 5.
     */
    static int maxSize;
    private static final HashMap<String, Bitmap> lruCache;
    static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache;
    
    static {
        maxSize = 10;
        softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(BitmapCache.maxSize / 2);
        lruCache = new BitmapLruMap(BitmapCache.maxSize / 2);
        decodeOptions = new BitmapFactory.Options();
    }
    
    /**
     * Returns null when the key is in neither tier, or when its soft reference has been cleared; a
     * cleared reference is also dropped from softCache. A soft hit is copied into the strong map
     * but stays in softCache as well.
     */
    public static Bitmap getBitmap(final String key) {
        synchronized (BitmapCache.lruCache) {
            final Bitmap bitmap = BitmapCache.lruCache.get(key);
            if (bitmap != null) {
                // Reinsert so the entry counts as most recently used
                BitmapCache.lruCache.remove(key);
                BitmapCache.lruCache.put(key, bitmap);
                return bitmap;
            }
        }
        final SoftReference<Bitmap> softReference = BitmapCache.softCache.get(key);
        if (softReference != null) {
            final Bitmap cached = softReference.get();
            if (cached != null) {
                synchronized (BitmapCache.lruCache) {
                    BitmapCache.lruCache.put(key, cached);
                }
                return cached;
            }
            BitmapCache.softCache.remove(key);
        }
        return null;
    }
    
    public static void clear() {
        if (BitmapCache.lruCache != null) {
            for (final Bitmap bitmap : BitmapCache.lruCache.values()) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            BitmapCache.lruCache.clear();
        }
        if (BitmapCache.softCache != null) {
            for (final SoftReference<Bitmap> softReference : BitmapCache.softCache.values()) {
                if (softReference == null) {
                    continue;
                }
                final Bitmap bitmap = softReference.get();
                if (bitmap == null) {
                    continue;
                }
                bitmap.recycle();
            }
            BitmapCache.softCache.clear();
        }
    }
    
    /**
     * Returns true only when the file at cacheDir + key exists and decoding plus adjustBitmap
     * yield a non-null bitmap; any exception in those steps also gives false. A successful load
     * may push the least recently used strong entry into softCache.
     */
    public static boolean loadBitmap(final String key) {
        // A sample size of 4 keeps a quarter of each dimension, so a 1000x800 file decodes to
        // 250x200 before adjustBitmap sees it.
        BitmapCache.decodeOptions.inSampleSize = 4;
        Bitmap adjustBitmap = null;
        try {
            final String path = ScreenMetrics.cacheDir + key;
            if (new File(path).exists()) {
                adjustBitmap = ScreenMetrics.adjustBitmap(BitmapFactory.decodeFile(path, BitmapCache.decodeOptions), true, 0);
            }
        }
        catch (Exception ex) {
            return false;
        }
        if (adjustBitmap == null) {
            return false;
        }
        synchronized (BitmapCache.lruCache) {
            BitmapCache.lruCache.put(key, adjustBitmap);
            return true;
        }
    }
    
    /**
     * Drops the key from both tiers and recycles every bitmap found, so no caller may keep drawing
     * a bitmap it got for this key.
     */
    public static void removeBitmap(final String key) {
        if (BitmapCache.lruCache != null) {
            final Bitmap bitmap = BitmapCache.lruCache.remove(key);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        if (BitmapCache.softCache != null) {
            final SoftReference<Bitmap> softReference = BitmapCache.softCache.remove(key);
            if (softReference != null) {
                final Bitmap bitmap = softReference.get();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }
}
