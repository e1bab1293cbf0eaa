/*
 * Deletes each given path recursively in the background while a progress dialog is shown. It stops
 * at the first path that fails. The outcome is a Boolean, plus any thrown exception, delivered to
 * the callback with code 17 after the dialog is dismissed.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ProgressHelper;

public class ClearCacheTask extends BaseTask {
	private String[] paths;
	private TaskCallback callback;
	private Activity activity;
	private Exception exception;

	public ClearCacheTask(Activity context, String[] paths,
			TaskCallback callback) {
		this.activity = context;
		this.paths = paths;
		this.callback = callback;
	}

	protected Boolean verifyPaths(Void... params) {
		try {
			// An empty array gives true. A null array throws, which is caught below and yields
			// false with the exception stored.
			for (int i = 0; i < paths.length; i++) {
				// Paths after the first failing one are left untouched.
				if (!CommonUtil.deleteRecursively(paths[i])) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			exception = e;
			return false;
		}

	}

	protected void deliverResult(Boolean result) {
		// The dialog is dismissed before the callback so the callback can show its own UI.
		ProgressHelper.dismiss();
		if (callback != null) {
			try {
				callback.onResult(17, result, exception);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return verifyPaths((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		// The dialog appears before the background step starts and is dismissed in deliverResult.
		ProgressHelper.show(activity, "清除缓存", "正在清理缓存，请稍候...");
	}

}
