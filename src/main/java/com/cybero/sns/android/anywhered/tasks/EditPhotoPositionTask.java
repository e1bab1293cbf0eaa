/*
 * Sends the new order of album photos to the server. The background step turns the given list into
 * an array of photo ids, in list order, and makes one remote call. The result, or null plus the
 * captured exception, goes to the callback with 47.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.PhotoData;

import java.util.List;

/**
 * 异步：修改相册图片顺序
 * 
 * 
 */
public class EditPhotoPositionTask extends BaseTask {
	private TaskCallback listener;
	private Exception error;
	private List<PhotoData> photos;

	public EditPhotoPositionTask(Activity activity, List<PhotoData> photos,
			TaskCallback listener) {
		this.photos = photos;
		this.listener = listener;
	}

	protected BaseData updatePositionsInBackground(Void... v) {
		BaseData result = null;
		try {
			// An empty list gives an empty id array. A null list throws here and ends as a null
			// result with the error set.
			Integer[] photoIds = new Integer[photos.size()];
			for (int i = 0; i < photos.size(); i++) {
				photoIds[i] = photos.get(i).getId();
			}
			result = ActionClient.getInstance().getAlbumAction()
					.editPhotoPosition(photoIds);
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	/**
	 * 回调刷新UI
	 */
	protected void deliverResult(BaseData result) {
		try {
			listener.onResult(47, result, error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return updatePositionsInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData) result);
	}
}
