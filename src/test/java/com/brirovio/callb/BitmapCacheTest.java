/*
 * Checks BitmapCache's two tiers: loading one more icon than maxSize pushes the least recently
 * used one into softCache, and reading it back pushes out the next oldest.
 */
package com.brirovio.callb;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {
	@Test
	public void leastRecentlyUsedMovesToSoftCacheAndComesBack() throws Exception {
		BitmapCache.clear();
		Path dir = Files.createDirectories(Paths.get(ScreenMetrics.cacheDir));
		// Keys k0 to kmaxSize make maxSize + 1 loads, so exactly one key, k0, overflows.
		for (int i = 0; i <= BitmapCache.maxSize; i++) {
			Files.copy(Paths.get("stubs/www/files/sample/icon_notes.png"), dir.resolve("k" + i), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			assertTrue(BitmapCache.loadBitmap("k" + i));
		}
		assertEquals(Collections.singleton("k0"), BitmapCache.softCache.keySet());
		assertNotNull(BitmapCache.getBitmap("k0"));
		assertTrue(BitmapCache.softCache.containsKey("k1"));
	}
}
