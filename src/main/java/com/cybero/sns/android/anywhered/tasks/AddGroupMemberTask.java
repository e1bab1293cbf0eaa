/*
 * Sends an add-member request for a group through ActionClient's group action and reports the
 * outcome to a TaskCallback. onPreExecute shows a cancelable progress dialog. doInBackground runs
 * addGroupMember2, which keeps any exception in error instead of throwing. onPostExecute casts its
 * value back to GroupDetailData for handleResult, which dismisses the dialog and calls the
 * callback with code 175, the result and the stored error.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.result.GroupDetailData;

public class AddGroupMemberTask extends BaseTask {

	public String tag = "AddGroupMemberTask";
	private boolean debug = LogHelper.logEnabled;

	private Context context;

	private TaskCallback callback;

	private GroupBaseParam param;
	private ProgressDialog progressDialog;
	private Exception error;

	public AddGroupMemberTask(Context context, TaskCallback callback, GroupBaseParam param) {
		this.context = context;
		this.callback = callback;
		this.param = param;
	}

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
		try {
			// The null check and reset let both handleResult and onCancelled call this without a
			// second dismiss. An IllegalArgumentException from dismiss is swallowed.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {}
	}

	protected GroupDetailData addGroupMember2(Void... params) {

		GroupDetailData adlResult = null;
		try {
			adlResult = ActionClient.getInstance().getGroupAction().addGroupMember(param);
		} catch (Exception e) {
			// On failure the result stays null and the exception reaches the callback later
			// instead of being thrown here.
			error = e;
		}

		return adlResult;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (debug) {
			Log.d(tag, "onPreExecute()");
		}
		showProgress();
	}

	protected void handleResult(GroupDetailData result) {
		// Calls BaseTask's own onPostExecute directly, because this class's override would lead
		// straight back into handleResult.
		super.onPostExecute(result);
		dismissProgress();
		if (callback != null) {
			try {
				// Exceptions thrown by the callback are caught and printed, so they cannot escape
				// the completion hook.
				callback.onResult(175, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCancelled() {
		dismissProgress();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return addGroupMember2((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((GroupDetailData) result);
	}

}
