/*
 * Maps string keys to files in one cache directory. open prepares the directory and picks a size
 * limit. buildFilePath turns a key into a file name with a cache_ prefix. isCached keeps an
 * in-memory map of known keys in step with the files on disk, and putEntry updates the entry count
 * and running byte total along with that map. clearCache deletes only files with the cache prefix,
 * so the .nomedia marker stays.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskCache {
	private static final Boolean debugMode = LogHelper.logEnabled;

	/**
	 * Matches only cache entry files, so deletion leaves .nomedia and any other files in the
	 * directory alone.
	 */
	private static final FilenameFilter cacheFileFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.startsWith("cache_");
		}
	};

	private final File directory;
	private final int maxEntries = 1000;
	/**
	 * Access order (true) makes iteration run from the least to the most recently accessed key.
	 */
	private final Map<String, String> entries = Collections
			.synchronizedMap(new LinkedHashMap<String, String>(100, 0.75f, true));
	private long maxSize = 500 * 1024 * 1024;
	private int entryCount = 0;
	private int totalSize = 0;
	private CompressFormat compressFormat = CompressFormat.JPEG;
	private int compressQuality = 100;

	private DiskCache(File directory, long maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;
	}

	/**
	 * Opens a cache in the given directory, creating it and a .nomedia file
	 * if needed. The size limit is the usable space when that is smaller
	 * than maxSize. Returns null if the directory is not writable.
	 */
	public static DiskCache open(File directory, long maxSize) {
		if (!directory.exists()) {
			directory.mkdirs();
		}

		// .nomedia keeps media scanners from indexing the cached files. If creating it fails, the
		// error is printed and ignored.
		File nomedia = new File(directory, ".nomedia");
		try {
			if (!nomedia.exists()) {
				nomedia.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Checked after mkdirs, so a directory that could not be created also returns null.
		if (!directory.isDirectory() || !directory.canWrite()) {
			return null;
		}

		// check if enough space is available
		long usableSpace = CommonUtil.getUsableSpace(directory);
		// Example: a maxSize of 500 MB with 200 MB usable gives a limit of 200 MB; with 1 GB
		// usable the limit stays 500 MB.
		if (usableSpace > maxSize) {
			DiskCache diskLruCache = new DiskCache(directory, maxSize);
			return diskLruCache;
		}
		DiskCache diskLruCache = new DiskCache(directory, usableSpace);
		return diskLruCache;
	}

	/**
	 * 取得文件缓存的路径
	 */
	public static synchronized File getDiskCacheDir(Context context, String cacheName) {
		String cachePath;
		// Uses the external cache when storage is mounted or not removable, and the app's internal
		// cache directory otherwise.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !CommonUtil.isExternalStorageRemovable()) {
			//如果sdcard可写时,将缓存文件放在sdcard
			cachePath = CommonUtil.getCacheDirectory(context).getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		File dir = new File(cachePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The named subdirectory is made on demand and returned even if mkdirs failed.
		File subDir = new File(cachePath + File.separator + cacheName);
		if (!subDir.exists()) {
			subDir.mkdirs();
		}
		return subDir;
	}

	/**
	 * 得到一个缓存文件的完整路径
	 */
	public static String buildFilePath(File directory, String key) {
		try {
			// Asterisks are dropped and the rest is URL-encoded, so the key becomes a single file
			// name. The key a/b*.jpg becomes cache_a%2Fb.jpg, and a space becomes +. Keys that
			// differ only in asterisks share one file.
			String cacheFilePath = directory.getAbsolutePath() + File.separator + "cache_"
					+ URLEncoder.encode(key.replace("*", ""), "UTF-8");
			return cacheFilePath;
		} catch (UnsupportedEncodingException e) {
			Log.e("DiskLruCache", "createFilePath - " + e);
			return null;
		}
	}

	private static void deleteCacheFiles(File directory) {
		File[] list = directory.listFiles(cacheFileFilter);
		for (int i = 0; i < list.length; i++) {
			list[i].delete();
		}
	}

	/**
	 * The count comes from the map size, so re-adding a key doesn't inflate it. totalSize adds the
	 * file length on every call.
	 */
	private void putEntry(String key, String file) {
		entries.put(key, file);
		entryCount = entries.size();
		totalSize += new File(file).length();
	}

	public String getDirectoryPath() {
		return directory != null ? directory.getAbsolutePath() : null;
	}

	/**
	 * Sets compress parameters for cache.
	 * 
	 * @param format
	 *            The format of the compressed image
	 * @param quality
	 *            Hint to the compressor, 0-100. 0 meaning compress for small
	 *            size, 100 meaning compress for max quality.
	 */
	public void setCompressOptions(CompressFormat format, int quality) {
		this.compressFormat = format;
		this.compressQuality = quality;
	}

	/**
	 * 是否缓存了整个url对应的链接
	 */
	public boolean isCached(String key) {
		boolean contain = false;
		String path = buildFilePath(directory, key);
		boolean fileExist = new File(path).exists();
		// Brings the map in line with the disk. A key whose file has vanished is dropped and
		// reported as false. A file found on disk with no map entry, for example from an earlier
		// run, is registered and reported as true.
		if (entries.containsKey(key)) {
			if (!fileExist) {
				entries.remove(key);
			} else {
				contain = true;
			}
		} else {
			if (fileExist) {
				putEntry(key, path);
				contain = true;
			}
		}
		return contain;
	}

	/**
	 * 根据url的地址返回本地缓存文件
	 */
	public File getFile(String key) {
		// Returns the path whether or not the file exists; check with isCached first.
		String path = buildFilePath(directory, key);
		return new File(path);
	}

	public void clearCache() {
		DiskCache.deleteCacheFiles(directory);
	}

	public String getFilePath(String key) {
		return buildFilePath(directory, key);
	}
}
