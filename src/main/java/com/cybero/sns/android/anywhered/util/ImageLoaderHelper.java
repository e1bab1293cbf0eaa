/*
 * Builds one Picasso instance with an LRU memory cache sized from the app's memory class and
 * installs it as Picasso's global singleton. Both objects are kept in static fields so other code
 * can cancel loads or empty the cache. init must run first: before it, cancelAll swallows the null
 * failure and clearAndRecreate skips.
 */
package com.cybero.sns.android.anywhered.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 *
 *         图片加载与内存缓存设置类
 */
public class ImageLoaderHelper {

	public static com.squareup.picasso.Picasso imageLoader;
	/**
	 * 内存缓存策略类
	 */
	public static com.squareup.picasso.LruCache imageCache;

	/**
	 * 按应用可用的内存级别计算图片内存缓存大小
	 */
	static int getCacheSize(Context context) {
		final ActivityManager am = (ActivityManager) getSystemService(context,
				Context.ACTIVITY_SERVICE);
		// If the manifest asks for a large heap and the device runs Honeycomb or later, the larger
		// limit replaces the normal memory class.
		boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
		int memoryClass = am.getMemoryClass();
		if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			memoryClass = LargeMemoryHelper.getLargeMemoryClass(am);
		}
		// The memory class is in megabytes. For example, 96 gives 1024*1024*96/6 = 16,777,216
		// bytes (16 MB). Because multiplication comes first, the int stays exact only up to a
		// memory class of 2047.
		final int cacheSize = 1024 * 1024 * memoryClass / 6;// 取内存级别的六分之一用于图片缓存
		return cacheSize;
	}

	@SuppressWarnings("unchecked")
	static <T> T getSystemService(Context context, String sname) {
		return (T) context.getSystemService(sname);
	}

	/**
	 * Keeps the API 11 call in its own class, so it is only reached after the version check above
	 * passes.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static class LargeMemoryHelper {
		static int getLargeMemoryClass(ActivityManager am) {
			return am.getLargeMemoryClass();
		}
	}

	/**
	 * 取消全部正在进行中的图片加载
	 */
	public static void cancelAll() {
		try {
			// Any exception is swallowed, including the NullPointerException thrown when init has
			// not run.
			imageLoader.shutdown();
		} catch (Exception e) {
		}
	}

	/**
	 * 使用内存缓存策略初始化图片加载器
	 * 
	 * @param context
	 * @param cache
	 */
	public static void init(Context context, boolean cache) {
		com.squareup.picasso.Picasso.Builder builder = new com.squareup.picasso.Picasso.Builder(
				context);
		imageCache = new com.squareup.picasso.LruCache(
				getCacheSize(context));
		builder.memoryCache(imageCache);
		imageLoader = builder.build();
		// Picasso accepts a singleton only once and only before its default instance is built;
		// otherwise it throws IllegalStateException, so init belongs early and runs once.
		com.squareup.picasso.Picasso.setSingletonInstance(imageLoader);
	}

	/**
	 * Empties the memory cache of the loader made by init, so pictures load afresh; the loader
	 * itself stays the app's Picasso instance.
	 */
	public static void clearAndRecreate() {
		if (imageCache != null) {
			imageCache.clear();
		}
	}
}
