/*
 * Creates a group on the server from a name and a description. When the reply's result string is
 * "success", it also writes the returned group into the application's local group table before
 * reporting. A cancelable spinner is shown first and closed on cancel or just before the result is
 * delivered. Any exception is kept in error and passed to the callback under TYPE_CREATE_GROUP.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.result.GroupBaseData;

public class CreateGroupTask extends BaseTask {
	private TaskCallback callback;
	private Activity activity;
	private ProgressDialog progressDialog;
	private GroupBaseParam param;
	private Exception error;
	/**
	 * This tag is used only for the debug log line in onPreExecute.
	 */
	public String tag="CreatGroupTask";
	private boolean debug =LogHelper.logEnabled;
	public CreateGroupTask(Activity activity, TaskCallback callback,
			String name, String describe) {
		this.activity = activity;
		this.callback = callback;
		param = new GroupBaseParam();
		param.setName(name);
		param.setDescribe(describe);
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

	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog=null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	protected GroupBaseData doInBackground(Void... params) {
		GroupBaseData result = null;
		try {
			result = ActionClient.getInstance().getGroupAction().addGroup(param);
			// The local table is updated only when the reply is non-null and its result equals
			// "success". An exception from updateGroup also lands in error, while result still
			// holds the server reply, so the callback can get both.
			if(result!=null&&"success".equals(result.getResult())){
				((Anywhered) activity.getApplication()).getSqlHelperGroup().updateGroup(result,true);
			}
		} catch (Exception e) {
			error = e;
			// The stack trace is printed only when logging is enabled; error is set either way.
			if(debug)e.printStackTrace();
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground((Void[]) params);
	}

	@Override
	protected void onPreExecute() {
		if (debug) Log.d(tag, "onPreExecute()");
		showProgress();
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((GroupBaseData) result);
	}

	@Override
	protected void onCancelled() {
		// Cancelling only closes the dialog; the callback is not told.
		dismissProgress();
	}

	protected void notifyResult(GroupBaseData baseData) {
		dismissProgress();
		// A null callback skips reporting, but the dialog is still closed first.
		if (callback != null) {
			try {
				callback.onResult(TaskCallback.TYPE_CREATE_GROUP, baseData, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
