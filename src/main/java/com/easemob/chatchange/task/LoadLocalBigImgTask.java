package com.easemob.chatchange.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.easemob.chatchange.utils.ImageCache;
import com.hyphenate.util.ImageUtils;

/**
 * Decodes a local chat image at most width x height into its view (the progress bar, if any, is
 * hidden afterwards) and keeps it in ImageCache under its path.
 */
public class LoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {
	private final ProgressBar pb;
	private final ImageView photoView;
	private final String path;
	private final int width;
	private final int height;

	public LoadLocalBigImgTask(Activity context, String path, ImageView photoView, ProgressBar pb, int width,
			int height) {
		this.path = path;
		this.photoView = photoView;
		this.pb = pb;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (pb != null) {
			pb.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return ImageUtils.decodeScaleImage(path, width, height);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (pb != null) {
			pb.setVisibility(View.GONE);
		}
		if (result != null) {
			ImageCache.getInstance().put(path, result);
			photoView.setImageBitmap(result);
		}
	}
}
