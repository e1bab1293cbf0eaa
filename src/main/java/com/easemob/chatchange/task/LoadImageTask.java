package com.easemob.chatchange.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chatchange.activity.ShowBigImage;
import com.easemob.chatchange.utils.ImageCache;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.ImageUtils;

import java.io.File;

/**
 * Loads the thumbnail of a chat image into its view, from the thumbnail file or else from the
 * full image; a tap opens the full image. Parameters: thumbnail path, full image path, remote
 * path, chat type, ImageView, Activity, EMMessage and (optional) the chat's user name.
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	/** Thumbnails are decoded at most this many pixels on a side. */
	private static final int THUMB_SIZE = 160;

	private ImageView iv = null;
	private String localFullSizePath = null;
	private String thumbnailPath = null;
	private Activity activity;
	private EMMessage message;
	private String username;

	@Override
	protected Bitmap doInBackground(Object... args) {
		thumbnailPath = (String) args[0];
		localFullSizePath = (String) args[1];
		iv = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];
		if (args.length > 7) {
			username = (String) args[7];
		}
		File file = new File(thumbnailPath);
		if (file.exists()) {
			return ImageUtils.decodeScaleImage(thumbnailPath, THUMB_SIZE, THUMB_SIZE);
		}
		if (localFullSizePath != null && new File(localFullSizePath).exists()) {
			return ImageUtils.decodeScaleImage(localFullSizePath, THUMB_SIZE, THUMB_SIZE);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap image) {
		if (image == null) {
			return;
		}
		iv.setImageBitmap(image);
		ImageCache.getInstance().put(thumbnailPath, image);
		iv.setClickable(true);
		iv.setTag(thumbnailPath);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (thumbnailPath != null) {
					Intent intent = new Intent(activity, ShowBigImage.class);
					intent.putExtra("id", username);
					intent.putExtra("msg", message);
					activity.startActivity(intent);
				}
			}
		});
	}
}
