/*
 * Submits a prepared group-edit request in the background under a cancelable progress dialog. It
 * then dismisses the dialog and passes the result and any exception to the callback with code 172.
 * Cancelling the task also dismisses the dialog.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.result.BaseData;

public class EditGroupTask extends BaseTask {
	private Exception exception;
	private TaskCallback callback;
	private GroupBaseParam param;
	private ProgressDialog progressDialog;
	private Activity activity;

	public EditGroupTask(Activity activity, TaskCallback callback,
			GroupBaseParam param) {
		super();
		this.callback = callback;
		this.param = param;
		this.activity = activity;
	}

	/**
	 * A new dialog replaces the field each time. Cancelling it with back only hides the dialog,
	 * and the request keeps running.
	 */
	private ProgressDialog showProgressDialog() {
		progressDialog = null;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在提交");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * IllegalArgumentException is ignored because dismiss can raise it once the dialog's window
	 * has been detached.
	 */
	private void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	protected BaseData editGroup2(Void... params) {
		BaseData result = null;
		try {
			result = ActionClient.getInstance().getGroupAction()
					.editGroup(param);
		} catch (Exception e) {
			// On failure result stays null and the exception is saved for the callback.
			exception = e;
		}
		return result;
	}

	protected void deliverResult(BaseData result) {
		dismissProgressDialog();
		try {
			// Any exception from the callback, including a null callback, is silently ignored.
			callback.onResult(172, result, exception);
		} catch (Exception e) {
		}
		// The base post-execute runs after the callback, the reverse of the order used by
		// CheckCallMethodTask and WeiboUsedTask.
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// The base pre-execute runs first, then the dialog appears before the background step
		// starts.
		super.onPreExecute();
		showProgressDialog();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return editGroup2((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData) result);
	}

	@Override
	protected void onCancelled() {
		dismissProgressDialog();
	}
}
