/*
 * Requests a red packet by id in the background while a progress dialog is shown, then delivers
 * the detail with code 160. When logging is enabled, the startTime captured in the constructor is
 * used to print the elapsed time both before and after the callback, so the two figures bracket
 * the callback's own cost. Exceptions are written to the debug log only when logging is enabled.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.ObtainRedPkgDetailData;

/**
 * 抢红包
 * 
 * @category com.cybero.sns.android.anywhered.tasks
 */
public class ObtainRedPkgTask extends BaseTask {


	private TaskCallback callback;
	private Exception error;
	private String redPkgId;
	private Activity activity;
	private ProgressDialog progressDialog;

	/**
	 * Set only when logging is enabled; otherwise it stays 0, and it is read only under the same
	 * flag.
	 */
	private long startTime;
	public ObtainRedPkgTask(Activity activity, TaskCallback callback, String redPkgId) {
		this.callback = callback;
		this.redPkgId = redPkgId;
		this.activity = activity;
		if (LogHelper.logEnabled) {
			startTime = System.currentTimeMillis();
			System.out.println("ObtainRedPkgTask开始");
		}
	}

	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("请稍后");
		progressDialog.setIndeterminate(true);
		// A touch outside the dialog does not cancel it, but the back key can, because the dialog
		// is cancelable.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * A null check together with clearing the field makes repeated calls from onCancelled and
	 * deliverResult harmless.
	 */
	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {}
	}

	@Override
	protected void onPreExecute() {
		showProgress();
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
	}

	/**
	 * On failure, error keeps the exception and result stays null, so the callback can tell a
	 * failure from an empty answer by checking error.
	 */
	protected ObtainRedPkgDetailData obtainRedPkg2(Void... params) {
		ObtainRedPkgDetailData result = null;
		try {
			result = ActionClient.getInstance().getRedPkgAction().obtainRedPkg(redPkgId);
		} catch (Exception e) {
			error = e;
			if (LogHelper.logEnabled) {
				e.printStackTrace();
				Anywhered.writeDebugLog(e.toString());
			}
		}
		return result;
	}

	/**
	 * For example, if the task started at 1000 ms and delivery begins at 1350 ms, the first print
	 * shows 350. If the callback then takes 40 ms, the second print shows 390.
	 */
	protected void deliverResult(ObtainRedPkgDetailData result) {
		if (LogHelper.logEnabled) {
			long time = System.currentTimeMillis() - startTime;
			System.out.println("ObtainRedPkgTask耗时：" + time);
		}
		dismissProgress();
		if (callback != null) {
			try {
				// An exception from the callback never escapes this method; it is reported only
				// when logging is enabled.
				callback.onResult(160, result, error);
			} catch (Exception e) {
				if (LogHelper.logEnabled) {
					System.out.println("ObtainRedPkgTask页面返回处理错误："+e.getMessage());
					Anywhered.writeDebugLog("ObtainRedPkgTask:");
					Anywhered.writeDebugLog(e.toString());
				}
			}
		}
		if (LogHelper.logEnabled) {
			long time = System.currentTimeMillis() - startTime;
			System.out.println("ObtainRedPkgTask页面返回处理耗时：" + time);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return obtainRedPkg2((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ObtainRedPkgDetailData)result);
	}

}
