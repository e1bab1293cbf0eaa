/*
 * Deletes a group by id through the remote group action and shows a cancelable spinner while the
 * call runs. notifyResult closes the dialog, calls back under TYPE_DROP_GROUP with the reply and
 * any caught exception, and then calls super.onPostExecute with the reply. Cancelling only closes
 * the dialog.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;

public class DropGroupTask extends BaseTask {
	private TaskCallback callback;
	private ProgressDialog progressDialog;
	private Context context;
	private Integer groupId;
	private Exception error;
	/**
	 * The Activity is stored only as a Context, which is used solely to build the dialog.
	 */
	public DropGroupTask(Activity context, TaskCallback callback, Integer groupId) {
		this.context=context;
		this.callback=callback;
		this.groupId=groupId;
	}
	
	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在删除...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}
	
	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Clearing the field makes repeated calls harmless.
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	protected BaseData doInBackground(Void... params) {
		BaseData baseData = null;
		try {
			baseData = ActionClient.getInstance().getGroupAction().dropGroup(groupId);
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
	protected void onPreExecute() {
		// The superclass hook runs before the dialog is shown.
		super.onPreExecute();
		showProgress();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		notifyResult((BaseData) result);
	}

	@Override
	protected void onCancelled() {
		// On cancel the callback is not invoked.
		dismissProgress();
	}
	
	protected void notifyResult(BaseData baseData) {
		dismissProgress();
		try {
			// There is no null check, and any exception is swallowed without logging.
			// super.onPostExecute still runs afterwards.
			callback.onResult(TaskCallback.TYPE_DROP_GROUP,baseData, error);
		} catch (Exception e) {
		}
		
		super.onPostExecute(baseData);
	}
}
