// Stand-in for the image loader class com.imageloader.core.ImageRequestManager: called members only. The app
// loads its images with Picasso, so cancelling goes to Picasso.
package com.imageloader.core;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageRequestManager {
	private final Context mContext;

	private ImageRequestManager(Context context) {
		mContext = context;
	}

	public static ImageRequestManager with(Context context) {
		return new ImageRequestManager(context);
	}

	/** Cancels any pending load into the view. */
	public void cancelRequest(ImageView view) {
		Picasso.with(mContext).cancelRequest(view);
	}
}
