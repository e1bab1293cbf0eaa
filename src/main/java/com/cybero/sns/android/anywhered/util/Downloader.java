package com.cybero.sns.android.anywhered.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a picture by its address into the app's disk cache, in the folder its Config names,
 * under DiskCache's file name for the address.
 */
public class Downloader {

	/**
	 * Where fetched files go: a folder of the disk cache.
	 */
	public static class Config {
		private final String mFolder;

		public Config(String folder) {
			mFolder = folder;
		}

		public String getFolder() {
			return mFolder;
		}
	}

	private static final int TIMEOUT_MS = 30 * 1000;

	private final Context mContext;
	private final Config mConfig;

	public Downloader(Context context, Config config) {
		mContext = context;
		mConfig = config;
	}

	/**
	 * The file for the address key: the one fetched before, or a new download. Returns null when
	 * key is no http(s) address or the download fails.
	 */
	public File fetch(Object key) {
		String url = String.valueOf(key);
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return null;
		}
		File dir = DiskCache.getDiskCacheDir(mContext, mConfig.getFolder());
		String path = DiskCache.buildFilePath(dir, url);
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (file.exists()) {
			return file;
		}
		File partial = new File(path + ".part");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = connection.getInputStream();
			out = new FileOutputStream(partial);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			out = null;
			return partial.renameTo(file) ? file : null;
		} catch (IOException e) {
			partial.delete();
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to release
			}
		}
	}
}
