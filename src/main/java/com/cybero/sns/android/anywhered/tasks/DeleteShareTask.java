/*
 * Deletes a share by id through the remote activity action, with a cancelable spinner shown from
 * onPreExecute until the result is delivered or the task is cancelled. The reply and any caught
 * exception reach the callback under TYPE_DEL_SHARE; cancelling only closes the dialog.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;

public class DeleteShareTask extends BaseTask {

	private TaskCallback callback;
	private Activity activity;
	/**
	 * This boxed id is passed unchanged to delShare.
	 */
	private Integer shareId;
	private ProgressDialog progressDialog;
	private Exception error;
	public DeleteShareTask(Activity activity,Integer shareId,TaskCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.shareId = shareId;
	}

	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在获取");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// The field is cleared after dismissing so the cancel and result paths can both
				// call this without a second dismiss.
				progressDialog=null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	protected BaseData doInBackground(Void... params) {
		BaseData baseData = null;
		try {
			baseData = ActionClient.getInstance().getActivityAction()
					.delShare(shareId);
		} catch (Exception e) {
			// Failure leaves baseData null; the listener must look at error to tell it from a null
			// reply.
			error = e;
		}
		return baseData;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground((Void[]) params);
	}

	@Override
	protected void onPreExecute() {
		showProgress();
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((BaseData) result);
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
	}

	protected void notifyResult(BaseData result) {
		dismissProgress();
		// The dialog is closed before the callback check, so it closes even when no listener is
		// set.
		if (callback != null) {
			try {
				callback.onResult(TaskCallback.TYPE_DEL_SHARE, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
