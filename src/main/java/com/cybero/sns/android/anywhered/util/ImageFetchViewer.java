/*
 * Opens an image in an external viewer through an ACTION_VIEW intent. Absolute local paths are
 * opened at once. A remote URL is first rewritten to its "_big.jpg" variant, then a loading dialog
 * is shown. A copy already held by the resource manager is opened directly; otherwise a
 * ResourceWorker download starts, and onFinish opens the file. currentUrl and loadingDialog are
 * shared by showImage and onFinish, so only the latest request, with its dialog still showing,
 * leads to a viewer launch.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;

import java.io.File;

public class ImageFetchViewer implements ResourceWorker.ResourceListener {
	
	/**
	 * Created on the thread that builds the viewer; onFinish posts to it so its checks and the
	 * viewer launch run on that thread.
	 */
	private Handler handler = new Handler();
	
	private ResourceWorker downloader;

	private Activity activity;

	/**
	 * Holds the most recently requested URL. A download that finishes for an earlier URL is
	 * ignored.
	 */
	private String currentUrl;

	private ProgressDialog loadingDialog;
	
	
	
	public ImageFetchViewer(Activity activity) {
		this.activity = activity;
		this.downloader = new ResourceWorker(activity);
		this.downloader.setListener(this);
	}
	
	private void showLoadingDialog() {
		// A single dialog is reused across calls and is shown again when it is hidden.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(activity, null, "加载图片……");
			// The user may cancel the dialog. onFinish then sees it is not showing and does not
			// open the viewer.
			loadingDialog.setCancelable(true);
		} else {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}
	
	private void openImageFile(File cacheFile) {
		try {
			Intent viewIntent = new Intent(android.content.Intent.ACTION_VIEW);
			viewIntent.setDataAndType(Uri.fromFile(cacheFile), "image/*");
			activity.startActivity(viewIntent);
		} catch (Exception e) {
			Log.e("FetchImageForViewIntent", "Error opening downloaded image from temp location: ", e);
			Toast.makeText(activity, "无法显示空的照片.", Toast.LENGTH_SHORT).show();
		}
	}
		
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	private void openCachedImage(String url) {
		File imageFile = Anywhered.getResourceManager().findPicture(url);
		openImageFile(imageFile);
	}

	@Override
	public void onStart(Object key) {
	}

	@Override
	public void onComplete(Object key, Object value) {
	}

	@Override
	public void onFinish(final Object key, boolean success) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The key is matched by its string form against the latest request, so results
				// from superseded requests are dropped.
				if (currentUrl == null || !currentUrl.equals(key.toString())) {
					return;
				}

				if (activity == null || activity.isFinishing()) {
					return;
				}

				if (loadingDialog == null || !loadingDialog.isShowing()) {
					return;
				}

				// The success flag is not consulted. The file is looked up again in the resource
				// manager and handed to the viewer, whose exception handler covers a failed open.
				openCachedImage(currentUrl);
				dismissLoadingDialog();
			}

		});
	}
		
	public void showImage(String image) {
		if (image == null) {
			return;
		}
		
		String url = image;
		// A leading "/" marks a local absolute path, which is opened directly without a dialog or
		// a download.
		if (url.startsWith("/")) {
			try {
				Intent viewIntent = new Intent(android.content.Intent.ACTION_VIEW);
				viewIntent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
				activity.startActivity(viewIntent);
			} catch (Exception e) {
				Log.e("FetchImageForViewIntent", "Error opening downloaded image from temp location: ", e);
				Toast.makeText(activity, "无法显示空的照片.", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Rewrites to the large variant: "p_mid.jpg" becomes "p_big.jpg", and "p.jpg" becomes
			// "p_big.jpg". String.replace changes every ".jpg" in the URL, and a URL without
			// ".jpg" is left unchanged.
			if (!url.endsWith("_big.jpg")) {
				if (url.endsWith("_mid.jpg")) {
					url = url.replace("_mid.jpg", "_big.jpg");
				} else {
					url = url.replace(".jpg", "_big.jpg");
				}				
			}
			
			currentUrl = url;
			
			showLoadingDialog();
			
			File imageFile = Anywhered.getResourceManager().findPicture(url);
			if (imageFile == null) {
				downloader.load(url);
			} else {
				openImageFile(imageFile);
				dismissLoadingDialog();
			}
		}
	}

}
