/*
 * Access-ordered map, so the least recently used bitmap is the eldest entry. Once size exceeds
 * BitmapCache.maxSize, that entry moves into the soft-reference cache and is dropped here.
 */
package com.brirovio.callb;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
final class BitmapLruCache extends LinkedHashMap {
	BitmapLruCache(final int capacity) {
		super(capacity, 0.75f, true);
	}
	@SuppressWarnings("unchecked")
	@Override
	protected final boolean removeEldestEntry(final Map.Entry eldest) {
		if (size() > BitmapCache.maxSize) {
			BitmapCache.softCache.put((String)eldest.getKey(), new SoftReference<Bitmap>((Bitmap)eldest.getValue()));
			return true;
		} else {
			return false;
		}
	}
}
