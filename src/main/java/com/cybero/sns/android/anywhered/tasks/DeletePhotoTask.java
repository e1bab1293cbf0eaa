/*
 * Deletes a photo by id and reports the reply and any caught exception under TYPE_DEL_PHOTO. It
 * uses the shared ProgressHelper dialog instead of a dialog of its own.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.anywhered.util.ProgressHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;

public class DeletePhotoTask extends BaseTask {
	private TaskCallback callback;
	private Activity activity;
	private int photoId;
	private Exception error;
	public DeletePhotoTask(Activity activity, int photoId,
			TaskCallback callback) {
		this.activity = activity;
		this.photoId = photoId;
		this.callback = callback;
	}

	protected BaseData doInBackground(Void... params) {
		BaseData rBaseData = null;
		try {
			rBaseData = ActionClient.getInstance().getAlbumAction()
					.delPhoto(photoId);
		} catch (Exception e) {
			error = e;
		}
		return rBaseData;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground((Void[]) params);
	}

	@Override
	protected void onPreExecute() {
		// The dialog is owned by ProgressHelper, so notifyResult closes it through
		// ProgressHelper.dismiss. This class does not override onCancelled.
		ProgressHelper.show(activity, "正在删除头像，请稍候...");
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((BaseData) result);
	}

	protected void notifyResult(BaseData baseData) {
		ProgressHelper.dismiss();
		try {
			// The callback is not null-checked; any exception here, including one from a null
			// callback, is printed and swallowed.
			callback.onResult(TaskCallback.TYPE_DEL_PHOTO, baseData, error);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
