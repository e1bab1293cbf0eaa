/*
 * Submits an appeal to the server and shows a cancelable spinner while the remote call runs. The
 * request holds a phone number, free text, and the user id and phone parameters read from cached
 * preferences. The constructor fills the request and onPreExecute shows the dialog. doInBackground
 * sends the request and keeps any exception in error, and onPostExecute closes the dialog and
 * hands the reply and error to the callback under TYPE_APPEAL. On cancel the callback gets a null
 * result and null error before the dialog is closed.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.AppealParam;
import com.ixvodex.hissian.result.BaseData;

public class AppealTask extends BaseTask {
	private TaskCallback callback;
	private Activity activity;
	private ProgressDialog progressDialog;
	private AppealParam param;
	public String tag="SecretListTask";
	private boolean debug =LogHelper.logEnabled;
	/**
	 * Set by the remote-call step and read later by notifyResult; it stays null when the call
	 * returns normally.
	 */
	private Exception error;
	
	/**
	 * Preference values are read here at construction, not when the task runs, so later preference
	 * changes do not reach this request.
	 */
	public AppealTask(Activity activity, TaskCallback callback,String phoneNo,String content) {
		this.activity = activity;
		this.callback = callback;
		param=new AppealParam();
		param.setUserId(PreferenceCacheHelper.getDeclarationUserId(activity));
		param.setPhoneNo(phoneNo);
		param.setContent(content);
		param.setPhoneParam(PreferenceCacheHelper.getPhoneParam(activity));

	}

	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在提交");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * The field is nulled after dismissing, so a second call does nothing. An
	 * IllegalArgumentException thrown by dismiss is ignored.
	 */
	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog=null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Returns null when the call throws, so callers must look at error to tell a failure from a
	 * null reply.
	 */
	protected BaseData doInBackground(Void... params) {
		BaseData list = null;
		try {
			list = ActionClient.getInstance().getBlackSettingAction().appeal(param);
		} catch (Exception e) {
			error = e;
		}
		return list;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground((Void[]) params);
	}

	@Override
	protected void onPreExecute() {
		if (debug)
			Log.d(tag, "onPreExecute()");
		showProgress();
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((BaseData) result);
	}

	@Override
	protected void onCancelled() {
		if(debug)System.out.println("cancel");
		if (callback != null)
			try {
				// Cancellation is reported with both result and error null, which a listener
				// cannot tell apart from a null reply that has no error.
				callback.onResult(TaskCallback.TYPE_APPEAL, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		dismissProgress();
	}

	protected void notifyResult(BaseData baseData) {
		// Dismissal runs before the callback, so the dialog is closed even if the callback throws.
		dismissProgress();
		try {
			if (callback != null) {
				callback.onResult(TaskCallback.TYPE_APPEAL, baseData, error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
