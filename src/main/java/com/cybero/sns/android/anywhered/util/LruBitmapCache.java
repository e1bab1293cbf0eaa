/*
 * Holds a synchronized, access-ordered map of bitmaps and a size budget of one tenth of the JVM's
 * maximum heap. clear empties the map and sets the tracked size back to zero.
 */
package com.cybero.sns.android.anywhered.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruBitmapCache {

	/**
	 * With access order on, iteration runs from the least to the most recently used entry;
	 * capacity 10 and load factor 1.5 only affect resizing.
	 */
	private Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));// Last
																				// argument
																				// true
																				// for
																				// LRU
																				// ordering
	private long currentSize = 0;
	private long maxSize = 1000000;

	public LruBitmapCache() {
		// Overrides the 1,000,000 default; for example, a 256 MB heap limit gives 26,843,545
		// bytes.
		setMaxSize(Runtime.getRuntime().maxMemory() / 10);
	}

	public void clear() {
		try {
			cache.clear();
			currentSize = 0;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void setMaxSize(long size) {
		maxSize = size;
		// Floating-point division turns bytes into megabytes for the log; 26,843,545 bytes logs
		// about 25.6.
		Log.i("MemoryCache",
				"MemoryCache will use up to " + maxSize / 1024. / 1024. + "MB");
	}
}
