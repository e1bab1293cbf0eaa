/*
 * Uploads a local image and then adds the uploaded file to the album, as two remote calls made one
 * after the other in the background step. The first name returned by the upload feeds the album
 * call. Any exception is kept in the error field, and the callback later receives the result, or
 * null, together with that error.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.FileData;

public class AddHeadPhotoTask extends BaseTask {
	public String tag = "AddHeadPhotoTask";
	private boolean debug = LogHelper.logEnabled;
	private Activity activity;
	private TaskCallback listener;
	private Exception error;
	private String imagePath;

	public AddHeadPhotoTask(Activity activity, TaskCallback listener,
			Integer userId, String imagePath) {
		this.activity = activity;
		this.listener = listener;
		this.imagePath = imagePath;
	}

	protected BaseData uploadInBackground(Void... v) {
		try {
			// name stays null when the upload returns nothing or an empty name list; then no album
			// call is made and null is returned.
			String name = null;
			// 上传图片
			FileData fdata = ActionClient.getInstance().uploadFile(
					"2", imagePath, 0);
			if (fdata != null && fdata.getNames() != null
					&& fdata.getNames().size() > 0) {
				name = fdata.getNames().get(0);
			}
			// 添加到相册
			if (name != null) {
				return ActionClient.getInstance().getAlbumAction()
						.addAlbumPhotoV3(name);
			}
		} catch (Exception e) {
			error = e;
		}
		return null;
	}

	/**
	 * 回调刷新UI
	 */
	protected void deliverResult(BaseData result) {
		try {
			// An exception thrown by the callback is printed rather than passed on.
			listener.onResult(30, result, error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return uploadInBackground((Void[]) params);
	}

	@Override
	protected void onCancelled() {
		System.out.println("cccccccccancel");
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData) result);
	}

	@Override
	protected void onPreExecute() {
		if (debug) {
			Log.d(tag, "onPreExecute()");
		}
	}
}
