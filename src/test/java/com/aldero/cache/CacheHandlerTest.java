/*
 * Tests CacheHandler through the calls AsyncImageLoader and BitmapTask make. Storage: payloads up
 * to 3072 bytes inline, larger ones in a .dat file under aldero/cache on the SD card. cleanCache
 * first expires the older entries, then wipes everything once the data partition is short. Stored
 * values are read back through getCache after releaseMemory.
 */
package com.aldero.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.aldero.ServerTestBase;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * CacheHandler as AsyncImageLoader/BitmapTask use it (setLocalResource, getCache), and its clean tasks:
 * payloads up to 3072 bytes inline in the row, larger ones in <key>.dat on the SD card; cleanCache drops the
 * older half of the alterTime span when the cache is over 100 KiB and free memory is short, and wipes rows
 * and files when the data partition has under 10 MiB free.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheHandlerTest extends ServerTestBase {

	/**
	 * getInstance returns one shared handler, so entries from one test can reach the next; the
	 * cleaning test therefore starts with doCleanAll.
	 */
	private final CacheHandler cache = CacheHandler.getInstance();

	@Before
	public void sdCard() {
		// Mounts the SD card before each test, so large payloads have somewhere to go.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static File dat(String key) {
		return new File(Environment.getExternalStorageDirectory(), "aldero/cache/" + key.replaceAll("[/:.]", "") + ".dat");
	}

	private String stored(String key) {
		// releaseMemory runs before every read, so the value checked is what getCache returns
		// after a release.
		cache.releaseMemory();
		return cache.getCache(key) == null ? null : cache.getCache(key).getJSonString();
	}

	@Test
	public void keepsSmallPayloadInRowAndLargeInFile() {
		// 3072 bytes is the largest inline payload: this one stays in the row, the 3073-byte one
		// below goes to a file.
		cache.setLocalResource("http://img/small.png", "s".repeat(3072).getBytes());
		cache.setLocalResource("http://img/large.png", "L".repeat(3073).getBytes());
		assertFalse(dat("http://img/small.png").exists());
		assertTrue(dat("http://img/large.png").exists());
		assertEquals("s".repeat(3072), stored("http://img/small.png"));
		assertEquals("L".repeat(3073), stored("http://img/large.png"));
	}

	@Test
	public void cleanCacheExpiresOlderHalfThenWipesAllOnLowDisk() throws Exception {
		// Starts from an empty cache, so the size sums below are exact.
		cache.doCleanAll();
		// 200 * 1024 = 204800 bytes, far over the 100 KiB limit. The 300 ms sleep puts its
		// alterTime clearly before the two later entries.
		cache.setLocalResource("http://img/old.png", "o".repeat(200 * 1024).getBytes());
		Thread.sleep(300);
		cache.setLocalResource("http://img/new.png", "n".repeat(100).getBytes());
		cache.setLocalResource("http://img/newer.png", "N".repeat(5000).getBytes());

		// Plenty of free blocks keeps the partition above the 10 MiB floor, so this pass only
		// expires.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		cache.cleanCache(0);
		// the file goes first, then the rows in one delete
		waitFor(() -> !dat("http://img/old.png").exists() && cache.getDataBaseSize() < 209900);
		// Only the two later entries remain: 100 + 5000 = 5100.
		assertEquals(5100, cache.getDataBaseSize());
		assertNull(stored("http://img/old.png"));
		assertEquals("N".repeat(5000), stored("http://img/newer.png"));

		// With only 100 free blocks the partition is under the floor, so the next passes wipe rows
		// and files.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100, 100);
		waitFor(() -> {
			if (cache.getDataBaseSize() == 0)
				return true;
			// Calls cleanCache again on each poll until a pass has emptied the cache.
			cache.cleanCache(0);
			return false;
		});
		// The 5000-byte entry lived in a file, and the wipe removes that file too.
		assertFalse(dat("http://img/newer.png").exists());
		assertNull(stored("http://img/new.png"));
	}
}
