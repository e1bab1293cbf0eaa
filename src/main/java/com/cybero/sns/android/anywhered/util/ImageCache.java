/*
 * Builds an optional disk cache and an optional in-memory LRU bitmap cache from one
 * ImageCacheParams object, then offers disk-file lookup by key. The constructor runs initCaches
 * once; if the disk cache cannot be opened, the user sees a toast and getCacheFile returns null
 * for every key afterwards.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.LogHelper;

import java.io.File;

public class ImageCache {

	private static final boolean DEBUG=LogHelper.logEnabled;

	private LruCache<String, Bitmap> memoryCache;
	private DiskCache diskCache;

	public ImageCache(Context context, ImageCacheParams cacheParams) {
		initCaches(context, cacheParams);
	}

	private void initCaches(Context context, ImageCacheParams cacheParams) {/*缓存初始化*/
		// The directory is resolved even when the disk cache is turned off, but it is only used
		// when useDiskCache is true.
		File cacheDir=DiskCache.getDiskCacheDir(context, cacheParams.directory);
		if (cacheParams.useDiskCache) {
			diskCache = DiskCache.open(cacheDir, cacheParams.maxDiskSize);
			if (diskCache == null) {
				Toast.makeText(context, "创建磁盘缓存失败", Toast.LENGTH_SHORT).show();
			} else {
				// Compression settings and the optional wipe are applied only after a successful
				// open.
				diskCache.setCompressOptions(cacheParams.compressFormat,cacheParams.quality);
				if (cacheParams.clearDiskOnStart) {
					diskCache.clearCache();
				}
			}
		}
		if (cacheParams.useMemoryCache) {
			// The limit is compared with the sum of sizeOf values, so maxMemorySize must use the
			// same unit as CommonUtil.getBitmapByteSize.
			memoryCache = new LruCache<String, Bitmap>(cacheParams.maxMemorySize) {
				/**Measure item size in bytes rather than units which is more practical for a bitmap cache*/
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return CommonUtil.getBitmapByteSize(bitmap);
				}
				@Override
				protected void entryRemoved(boolean evicted, String key,Bitmap oldValue, Bitmap newValue) {
					super.entryRemoved(evicted, key, oldValue, newValue);
				}
			};
		}
	}
	public File getCacheFile(Object object){
		if (diskCache!=null) {
			// String.valueOf turns any key into its string form, so a null key is looked up as
			// "null".
			return diskCache.getFile(String.valueOf(object));
		}
		return null;
	}
	
	public static class ImageCacheParams {
		public int maxMemorySize = 1024 * 1024 * 3; // default 3MB
		public int maxDiskSize=100*1024*1024;//default 100MB
		public Bitmap.CompressFormat compressFormat = LogHelper.imageFormat;
		public int quality = 95;
		public boolean useMemoryCache = true;
		public boolean useDiskCache = true;
		public boolean clearDiskOnStart = false;
		public String directory;
		
		public ImageCacheParams(String dir) {
			directory=dir;
		}
	}

}
