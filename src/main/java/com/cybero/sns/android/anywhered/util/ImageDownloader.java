/*
 * Holds the shared pieces of an image loader: a file cache tied to the context, a pool of five
 * worker threads, an LRU structure, a Handler bound to the constructing thread's looper, and a
 * weak map from each ImageView to a string.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloader {

	FileCacheDir diskLoader;
	/**
	 * ExecutorService 顾名思义，这是一个执行者的服务。
	 * 有一个任务过来，就会有一个线程帮你管理起来直到完成。所以，ExecuteService通常只关注两个问题：
	 * 任务执行和线程回收。
	 */
	ExecutorService executor;

	LruBitmapCache requestQueue = new LruBitmapCache();
	Handler mainHandler = new Handler();

	/**
	 * Weak keys let an ImageView that is no longer referenced elsewhere drop out of the map, and
	 * the synchronized wrapper allows access from pool threads.
	 */
	private Map<ImageView, String> imageViewTags = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageDownloader(Context context) {
		diskLoader = new FileCacheDir(context);
		executor = Executors.newFixedThreadPool(5);
	}
}
