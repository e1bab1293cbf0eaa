package com.easemob.chatchange.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chatchange.utils.ImageCache;
import com.hyphenate.util.ImageUtils;

import java.io.File;

/**
 * Loads the thumbnail of a paid private image into its view and shows the lock marks over it;
 * the adapter then finds the thumbnail in ImageCache and binds the unlock tap. Parameters:
 * thumbnail path, full image path, remote path, chat type, the image view, then three views of
 * the lock marks, Activity, EMMessage and (optional) the chat's user name.
 */
public class LoadPrivateImageTask extends AsyncTask<Object, Void, Bitmap> {
	private static final int THUMB_SIZE = 160;

	private String thumbnailPath;
	private ImageView imageView;
	private View[] lockViews;

	@Override
	protected Bitmap doInBackground(Object... args) {
		thumbnailPath = (String) args[0];
		String localFullSizePath = (String) args[1];
		imageView = (ImageView) args[4];
		lockViews = new View[] { (View) args[5], (View) args[6], (View) args[7] };
		if (new File(thumbnailPath).exists()) {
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
		ImageCache.getInstance().put(thumbnailPath, image);
		imageView.setImageBitmap(image);
		imageView.setTag(thumbnailPath);
		for (View view : lockViews) {
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}
}
