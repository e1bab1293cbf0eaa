/*
 * Sends one answer request for a chat message on a background thread and reports the outcome to a
 * TaskCallback under code 115. onPreExecute shows a spinner dialog that cannot be cancelled.
 * doInBackground calls the remote answer action and keeps any thrown exception in error.
 * onPostExecute dismisses the dialog, then delivers the result. A success passes the tag as
 * payload; a failure response may first update the cached VIP flag.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.params.AnswerParam;
import com.ixvodex.hissian.result.BaseData;

public class AnswerTask extends BaseTask {
	private AnswerParam param;
	private TaskCallback callback;
	private Activity activity;
	
	private String tag;
	private ProgressDialog progressDialog;
	private Exception error;
	
	public AnswerTask(AnswerParam param, String tag, TaskCallback callback, Activity activity){
		this.param = param;
		this.tag = tag;
		this.callback = callback;
		this.activity = activity;
	}

	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("请稍后");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}
	
	/**
	 * Can be called more than once: the field is nulled after dismissal, and an
	 * IllegalArgumentException from a dialog whose window is already gone is ignored.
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

	/**
	 * Returns null when the call throws and stores the cause in error, so deliverResult on the UI
	 * thread can tell a failed request from a normal response.
	 */
	protected BaseData requestInBackground(Void... arg0) {
		BaseData rs = null;
		try {
			rs = ActionClient.getInstance().getChatMsgAction().answer(param);
		} catch (Exception e) {
			rs = null;
			error = e;
		}
		return rs;
	}

	protected void deliverResult(BaseData rs) {
		dismissProgress();
		if (callback != null) {
			if (rs != null) {
				try {
				// On success the callback receives tag instead of the response object, so rs
				// itself is not passed on.
				if (rs.getResult() != null && "success".equals(rs.getResult())) {
					callback.onResult(115, tag, error);
				} else {
					if(rs.getErrcode()!=null){
						// Errcode 802 sets the VIP flag to 1 and 805 sets it to 0 before the
						// response is handed on; any other code leaves the flag unchanged.
						if(rs.getErrcode().equals(802)){
							PreferenceCacheHelper.setVipFlag(activity, 1);
						}else if(rs.getErrcode().equals(805)){
							PreferenceCacheHelper.setVipFlag(activity, 0);
						}
					}
					callback.onResult(115, rs, error);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					if (error != null) {
						// A null result with error set means the request threw, so a
						// network-failure toast is shown; the callback still runs, with a null
						// payload.
						Toast.makeText(activity, "网络连接失败，请检查网络!", Toast.LENGTH_SHORT).show();
					}
					callback.onResult(115, null, error);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestInBackground((Void[])params);
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData)result);
	}

	@Override
	protected void onPreExecute() {
		showProgress();
	}

}
