/*
 * Resolves a URL to a local cache file and downloads it in the background when it is not stored
 * yet. getFile saves the URL in the shared url field and returns the stored file from FileCacheDir
 * if there is one. Otherwise it starts a DownloadThread and returns null, so the caller has to ask
 * again later. The thread downloads whatever URL getFile saved last into a side file named after
 * url plus "temp".
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileCache {

	LruBitmapCache memoryCache = new LruBitmapCache();
	FileCacheDir storage;
	/**
	 * Written by getFile and read by DownloadThread when it runs, so a thread fetches the URL that
	 * was saved most recently.
	 */
	String url = null;
	DownloadThread downloadThread;

	public FileCache(Context context) {

		storage = new FileCacheDir(context);
	}

	public File getFile(String url) {

		File f = null;
		this.url = url;
		f = storage.getCacheFile(url);
		if (f != null && f.exists() && f.length() >= 0) {
			return f;
		}
		if (downloadThread == null
				|| downloadThread.getState() == Thread.State.TERMINATED) {
			downloadThread = new DownloadThread();
			downloadThread.start();
		} else if (downloadThread.getState() == Thread.State.RUNNABLE) {
			downloadThread.start();
		} else {
			return null;
		}
		return null;

	}

	class DownloadThread extends Thread {

		@Override
		public void run() {
			super.run();
			// 先下载到临时文件,长度校验通过后再替换缓存文件
			File tmpFile = storage.getCacheFile(FileCache.this.url + "temp");
			try {
				URL imageUrl = new URL(FileCache.this.url);
				HttpURLConnection conn = (HttpURLConnection) imageUrl
						.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				int fileSize = conn.getContentLength();
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(tmpFile);
				CommonUtil.copyStream(is, os);
				os.close();
				conn.disconnect();
				// The file is moved into place only when the byte count equals Content-Length and
				// is above zero. getContentLength gives -1 when the header is missing, so such
				// downloads are never moved into place.
				if(tmpFile.length() == fileSize && tmpFile.length() > 0){
					File file = storage.getCacheFile(url);
					if(file != null && file.exists() && file.length() >= 0){
						file.delete();
					}
					tmpFile.renameTo(file);
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
				// An OutOfMemoryError during the download empties the in-memory bitmap cache.
				if (ex instanceof OutOfMemoryError)
					memoryCache.clear();
			}
		}
	}

}
