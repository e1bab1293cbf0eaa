/*
 * Places a VIP purchase order through buyVip with the given BuyParam while a loading dialog that
 * cannot be cancelled is shown. It reports the resulting BuyOrderData to a TaskCallback under code
 * 116. The background step returns null on any exception and keeps the cause in error. The
 * UI-thread step dismisses the dialog before calling back, so the caller receives either the order
 * data or null with its cause.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.anywhered.LogHelper;
import com.ixvodex.hissian.params.BuyParam;
import com.ixvodex.hissian.result.BuyOrderData;

public class BuyOrderTask extends BaseTask{
	
	public String tag = "BuyOrderTask";
	private boolean debug = LogHelper.logEnabled;
	
	private Context context;
	private TaskCallback callback;
	private BuyParam buyParam;
	private ProgressDialog progressDialog;
	private Exception error;
	
	public BuyOrderTask(Context context, TaskCallback callback, BuyParam param){
		this.context = context;
		this.callback = callback;
		this.buyParam = param;
	}

	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * Nulls the field after dismissal, so a second call does nothing; an IllegalArgumentException
	 * from a dialog no longer attached to a window is ignored.
	 */
	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException iae) {
		}
	}
	
	@Override
	protected void onPreExecute() {
		if(debug){
			Log.d(tag, "onPreExecute()");
		}
		showProgress();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestInBackground((Void[])params);
	}
	
	protected BuyOrderData requestInBackground(Void... arg0) {
		if(debug){
			Log.d(tag, "doInBackground()");
		}
		
		BuyOrderData result = null;
		try {
			// Runs on the worker thread; the exception, if any, is printed only when logging is
			// enabled, but it is always kept for the callback.
			result = ActionClient.getInstance().getUserPointsAction().buyVip(buyParam);
		} catch (Exception e) {
			result = null;
			error = e;
			if(debug){
				e.printStackTrace();
			}
		}
		
		return result;
	}

	protected void deliverResult(BuyOrderData result) {
		if(debug){
			Log.d(tag, "onPostExecute()");
		}
		dismissProgress();
		// Result is not checked here: when buyVip threw, the callback receives null plus the
		// exception as its third argument.
		if(callback != null){
			try {
				callback.onResult(116, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BuyOrderData)result);
	}

	@Override
	protected void onCancelled() {
	}
}
