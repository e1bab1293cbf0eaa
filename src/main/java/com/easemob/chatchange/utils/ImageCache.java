package com.easemob.chatchange.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The in-memory cache of chat image bitmaps, keyed by their local path; an eighth of the
 * process's memory at most.
 */
public class ImageCache {
	private static ImageCache sInstance;

	private final LruCache<String, Bitmap> mCache;

	private ImageCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (sInstance == null) {
			sInstance = new ImageCache();
		}
		return sInstance;
	}

	public Bitmap put(String key, Bitmap value) {
		return mCache.put(key, value);
	}

	public Bitmap get(String key) {
		return mCache.get(key);
	}
}
