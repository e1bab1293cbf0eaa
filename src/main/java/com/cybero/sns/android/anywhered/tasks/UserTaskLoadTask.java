/*
 * Loads the user's task data for a given BaseParam in the background and delivers the raw Pair
 * with code 203. An optional progress dialog can be shown. The showProgress flag gates both
 * showing and dismissing the dialog. Whether the activity is finishing is checked before the
 * dialog is shown and again before it is dismissed. Cancelling the task and delivering the result
 * both go through dismissProgress.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;

import java.util.List;
import java.util.Map;

/**
 * 用户任务加载
 * 
 * @category com.cybero.sns.android.anywhered.tasks
 */
public class UserTaskLoadTask extends BaseTask {

	private ProgressDialog progressDialog;
	private Activity activity;
	private TaskCallback callback;
	private Exception error;
	private BaseParam param;

	private boolean showProgress = true;

	public UserTaskLoadTask(Activity activity, TaskCallback callback, BaseParam param,boolean showProgress) {
		this.activity = activity;
		this.callback = callback;
		this.param = param;
		this.showProgress = showProgress;
	}

	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("加载中...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// When the activity is finishing, the dialog is created and stored but never shown.
		if (!activity.isFinishing())
			progressDialog.show();
		return progressDialog;
	}

	/**
	 * If the activity is finishing, the dialog is neither dismissed nor cleared, so a later call
	 * checks it again. An IllegalArgumentException from dismiss is ignored.
	 */
	private void dismissProgress() {
		if (showProgress) {
			try {
				if (progressDialog != null && !activity.isFinishing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			showProgress();
		}
	}

	@SuppressWarnings("rawtypes")
	protected Pair<BaseData, Map<String, List<?>>> loadUserTask(Void... params) {
		Pair<BaseData, Map<String, List<?>>> result = null;
		try {
			result = ActionClient.getInstance().getTaskAction()
					.getUserTask(param);
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	/**
	 * The dialog is dismissed before the optional callback runs. Any exception thrown inside the
	 * callback is printed and not propagated.
	 */
	protected void deliverResult(
			Pair<BaseData, Map<String, List<?>>> result) {
		dismissProgress();
		if (callback != null) {
			try {
				callback.onResult(203, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected Object doInBackground(Object[] params) {
		return loadUserTask((Void[]) params);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Pair<BaseData, Map<String, List<?>>>) result);
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
	}

}
