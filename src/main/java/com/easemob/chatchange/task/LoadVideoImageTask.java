/*
 * Decodes a video message's local thumbnail off the UI thread and puts it into the row's ImageView
 * and ImageCache. When the file is absent for a received message, onPostExecute asks the chat SDK
 * to download the thumbnail to the local path. On success it redraws the list through the adapter,
 * so a fresh bind can find the file.
 */
package com.easemob.chatchange.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.easemob.chatchange.utils.ImageCache;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.ImageUtils;

import java.io.File;

/**
 * Loads the first-frame thumbnail of a chat video into its view. A received video whose
 * thumbnail is not here yet gets it downloaded, and the list is redrawn. Parameters: local
 * thumbnail path, thumbnail url, ImageView, Activity, EMMessage, the list's adapter.
 */
public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {
	/**
	 * Upper bound in pixels on each side of the decoded thumbnail.
	 */
	private static final int THUMB_SIZE = 120;

	private final TaskCallback mCallback;
	private ImageView iv;
	private String thumbnailPath;
	private String thumbnailUrl;
	private Activity activity;
	private EMMessage message;
	private BaseAdapter adapter;

	public LoadVideoImageTask(TaskCallback callback) {
		mCallback = callback;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		// Parameters are read by position, so callers must pass exactly this order: local path,
		// url, ImageView, Activity, EMMessage, adapter.
		thumbnailPath = (String) params[0];
		thumbnailUrl = (String) params[1];
		iv = (ImageView) params[2];
		activity = (Activity) params[3];
		message = (EMMessage) params[4];
		adapter = (BaseAdapter) params[5];
		if (thumbnailPath != null && new File(thumbnailPath).exists()) {
			return ImageUtils.decodeScaleImage(thumbnailPath, THUMB_SIZE, THUMB_SIZE);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			ImageCache.getInstance().put(thumbnailPath, result);
			iv.setImageBitmap(result);
			return;
		}
		// Sent videos and messages without a url or path stay blank; nothing is retried here.
		if (message.direct() == EMMessage.Direct.RECEIVE && thumbnailUrl != null && thumbnailPath != null) {
			EMClient.getInstance().chatManager().downloadFile(thumbnailUrl, thumbnailPath, null, new EMCallBack() {
				@Override
				public void onSuccess() {
					// The adapter must be touched on the UI thread, so the redraw is posted to the
					// activity.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					});
				}

				@Override
				public void onError(int code, String error) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
	}
}
