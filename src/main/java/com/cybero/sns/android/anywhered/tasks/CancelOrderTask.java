/*
 * Cancels one order by id through the user-points action while showing a cancelable, indeterminate
 * progress dialog, then reports the reply to the callback. The dialog is created in onPreExecute,
 * and both onPostExecute and onCancelled dismiss it, so it closes on either outcome.
 * doInBackground keeps any exception in error for the callback.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;

public class CancelOrderTask extends BaseTask<Void, Void, BaseData>{

	public String tag = "CancelOrderTask";
	private boolean debug = LogHelper.debugEnabled;
	private TaskCallback callback;
	private ProgressDialog progressDialog;
	private Exception error;
	private Context context;
	private int orderId;
	public CancelOrderTask(Context context, int orderId ,TaskCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
		this.orderId = orderId;
	}

	/**
	 * 显示等待对话框
	 */
	private ProgressDialog showProgressDialog() {
		// Any earlier dialog reference is dropped, not dismissed, so this should run only once per
		// task.
		progressDialog = null;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在取消");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();

		return progressDialog;
	}
	
	/**
	 * 取消对话框
	 */
	private void dismissProgressDialog() {
		// Clearing the field after dismiss makes a second call a no-op. An
		// IllegalArgumentException from dismiss, which Android raises when the dialog's window is
		// no longer attached, is ignored.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}
	
	@Override
	protected BaseData doInBackground(Void... arg0) {

		if (debug) Log.d(tag, "doInBackground()");

		BaseData result = null;
		try {
			result = ActionClient.getInstance().getUserPointsAction().cancelOrder(orderId);
		} catch (Exception e) {
			error = e;
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		if (debug) Log.d(tag, "onPreExecute()");
		showProgressDialog() ;
	}

	@Override
	protected void onPostExecute(BaseData result) {
		if (debug) Log.d(tag, "onPostExecute()");
		
		dismissProgressDialog();
		
		if (callback != null) {
			try {
				callback.onResult(101, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	@Override
	protected void onCancelled() {
		dismissProgressDialog();
	}
}
