/*
 * Submits a like for one activity id while a cancelable progress dialog is shown. onPreExecute
 * shows the dialog, and doInBackground makes the remote call and records any exception in error.
 * Both onPostExecute and onCancelled dismiss the dialog, so it is closed whether the task finishes
 * or is cancelled.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;

/**
 * 添加喜欢状态
 */
public class AddLikeTask extends BaseTask {
	public String tag = "AddLikeTask";
	private boolean debug = LogHelper.logEnabled;
	private ProgressDialog progressDialog;
	private Context context;
	private TaskCallback listener;
	private Integer actId;
	private Exception error;

	public AddLikeTask(Context context, TaskCallback listener, Integer actId) {
		this.context = context;
		this.listener = listener;
		this.actId = actId;
	}

	/**
	 * Creates a new indeterminate dialog each time and drops any earlier reference. Because it is
	 * cancelable, the user can close it before the call returns.
	 */
	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在提交");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	private void dismissProgress() {
		// An IllegalArgumentException from dismiss is ignored. Clearing the field makes a second
		// call do nothing.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	protected BaseData addLikeInBackground(Void... voids) {
		BaseData result = null;
		try {
			result = ActionClient.getInstance().getActivityAction()
					.addActLike(actId);
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	protected void deliverResult(BaseData result) {
		dismissProgress();
		// With no listener, the result is dropped once the dialog is closed.
		if (listener != null) {
			try {
				listener.onResult(5, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return addLikeInBackground((Void[]) params);
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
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
		showProgress();
	}
}
