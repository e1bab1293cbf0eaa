/*
 * Requests to view a private image or video with the given parameters while a cancelable progress
 * dialog is shown. onPreExecute shows the dialog, doInBackground makes one remote call and keeps
 * any exception, and onPostExecute or onCancelled dismisses the dialog. The BasePoints reply goes
 * to the listener with 181 only when it is not null.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.ViewPrivateImgParam;
import com.ixvodex.hissian.result.BasePoints;

/**
 * 异步：浏览钥匙图片
 * 
 * 
 */
public class ViewPrivateImgTask extends BaseTask {
	private Context context;
	private ViewPrivateImgParam param;
	private TaskCallback listener;
	private Exception error;
	private ProgressDialog progressDialog;
	private boolean debug = LogHelper.logEnabled;

	public ViewPrivateImgTask(ViewPrivateImgParam param, TaskCallback listener,
			Context context) {
		this.param = param;
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Creates a new indeterminate dialog each time and drops any earlier reference. Because it is
	 * cancelable, the user may close it early.
	 */
	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * An IllegalArgumentException from dismiss is ignored and the field is cleared, so a second
	 * call from the finish or cancel path does nothing.
	 */
	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	protected BasePoints viewInBackground(Void... args) {
		if (debug) {
			Log.d("ViewImgAndVedioTask", "doInBackground");
		}
		BasePoints bp = null;
		try {
			bp = ActionClient.getInstance().getUserPointsAction()
					.viewPrivateImgAndVideo(param);
		} catch (Exception e) {
			error = e;
			if (debug) {
				e.printStackTrace();
			}
		}
		return bp;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return viewInBackground((Void[]) params);
	}

	protected void deliverResult(BasePoints result) {
		dismissProgress();
		if (debug) {
			Log.d("ViewImgAndVedioTask", "onPostExecute--result:" + result);
		}
		// A null reply comes from a failed call or an empty answer. The listener is then not
		// called, so the captured error does not reach it.
		if (result != null) {
			try {
				listener.onResult(181, result, error);
			} catch (Exception e) {
				if (debug) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BasePoints) result);
	}

	@Override
	protected void onPreExecute() {
		if (debug) {
			Log.d("ViewImgAndVedioTask", "onPreExecute()");
		}
		showProgress();
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
	}
}
