/*
 * Sends a caller-built file parameter to the remote complete-detail action and reports the reply
 * and any caught exception to the callback under TYPE_COMPLETE_DETAIL, without a progress dialog.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.FileParam;
import com.ixvodex.hissian.result.BaseData;

public class CompleteDetailTask extends BaseTask {
	private TaskCallback callback;
	private FileParam param;
	private Exception error;
	/**
	 * The activity argument is not stored; only the callback and the parameter are kept.
	 */
	public CompleteDetailTask(Activity activity, TaskCallback callback,
			FileParam param) {
		this.callback = callback;
		this.param = param;
	}

	protected BaseData doInBackground(Void... params) {
		BaseData baseData = null;
		try {
			baseData = ActionClient.getInstance().getUserNewAction().completeDetail(param);
		} catch (Exception e) {
			error = e;
		}
		return baseData;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((BaseData) result);
	}

	protected void notifyResult(BaseData result) {
		try {
			// The callback is not null-checked. Any exception it throws, including one from a null
			// callback, is swallowed, and super.onPostExecute still runs.
			callback.onResult(TaskCallback.TYPE_COMPLETE_DETAIL, result, error);
		} catch (Exception e) {
		}
		super.onPostExecute(result);
	}

}
