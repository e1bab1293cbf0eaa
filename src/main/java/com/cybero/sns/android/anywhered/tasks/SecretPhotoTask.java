/*
 * Fetches a user's album off the main thread and hands the album, or the failure, to the callback
 * on the main thread.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.AlbumData;

/**
 * Loads the album of a secret's poster and reports it under TYPE_SECRET_PHOTO.
 */
public class SecretPhotoTask extends BaseTask<Void, Void, AlbumData> {
	public static final int TYPE_SECRET_PHOTO = 1048;

	private TaskCallback mCallback;
	private Integer mUserId;
	private Activity mActivity;
	/**
	 * Written in doInBackground and read in onPostExecute.
	 */
	private Exception mError;

	public SecretPhotoTask(TaskCallback callback, Integer userId, Activity activity) {
		mCallback = callback;
		mUserId = userId;
		mActivity = activity;
	}

	@Override
	protected AlbumData doInBackground(Void... params) {
		AlbumData result = null;
		try {
			result = ActionClient.getInstance().getAlbumAction().userPhotos(mUserId);
		} catch (Exception e) {
			mError = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(AlbumData result) {
		// Nothing is delivered without a callback or once the activity is finishing.
		if (mCallback == null || mActivity.isFinishing()) {
			return;
		}
		try {
			// On failure result is null and mError holds the exception.
			mCallback.onResult(TYPE_SECRET_PHOTO, result, mError);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
