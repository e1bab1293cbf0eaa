/*
 * Queries the status of a purchase order after a fixed pause and reports the BuyOrderData to a
 * TaskCallback under code 127. onPreExecute shows a progress dialog that cannot be cancelled. The
 * background step sleeps, then calls getOrderStatus with orderId. onPostExecute dismisses the
 * dialog and passes on either the order data or null together with the stored exception.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.anywhered.LogHelper;
import com.ixvodex.hissian.result.BuyOrderData;

public class BuyOrderStatusQueryTask extends BaseTask{
	
	public String tag = "BuyOrderStatusQueryTask";
	private boolean debug = LogHelper.logEnabled;
	
	private Context context;
	private TaskCallback callback;
	private String orderId;
	private ProgressDialog progressDialog;
	private Exception error;
	/**
	 * Pause before querying, in seconds; it is multiplied by 1000 for Thread.sleep, so 5 gives a
	 * 5000 ms wait on the worker thread.
	 */
	private int delaySeconds = 5;

	public BuyOrderStatusQueryTask(Context context, TaskCallback callback, String orderId, int delay){
		this.context = context;
		this.callback = callback;
		this.orderId = orderId;
	}
	
	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("支付确认中");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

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
			// The sleep is inside the try, so an InterruptedException ends up in error and yields
			// a null result, exactly like a failed request.
			Thread.sleep(delaySeconds * 1000);
			result = ActionClient.getInstance().getUserPointsAction().getOrderStatus(orderId);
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
		if(callback != null){
			try {
				// Whenever a callback is set it runs, even with a null result, so callers must
				// look at the third argument to learn why the data is missing.
				callback.onResult(127, result, error);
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
