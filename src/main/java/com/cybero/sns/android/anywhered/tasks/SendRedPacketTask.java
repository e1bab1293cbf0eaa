/*
 * Sends a red packet request through ActionClient's red-packet action while a non-cancelable
 * progress dialog is shown. The result is reported to the callback with code 159. A failure is
 * kept in error and passed to the callback along with a null result.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.RedPkgParam;
import com.ixvodex.hissian.result.RedPkgBaseData;

public class SendRedPacketTask extends BaseTask {

	private boolean debug = LogHelper.logEnabled;
	private Context context;

	private TaskCallback callback;

	private RedPkgParam param;
	private ProgressDialog progressDialog;
	private Exception error;

	public SendRedPacketTask(Context context, TaskCallback callback, RedPkgParam param) {
		this.context = context;
		this.callback = callback;
		this.param = param;
	}

	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("发送中");
		progressDialog.setIndeterminate(true);
		// The user cannot cancel this dialog, so it stays up until handleResult dismisses it.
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
		} catch (IllegalArgumentException e) {}
	}

	protected RedPkgBaseData sendRedPacket(Void... params) {
		if (debug) {
			Log.d("SendRedPackgeTask", "doInBackground()");
		}
		RedPkgBaseData result = null;
		try {
			result = ActionClient.getInstance().getRedPkgAction().sendRedPackage(param);
		} catch (Exception e) {
			error = e;
			if (debug)
				e.printStackTrace();
		}

		return result;
	}

	protected void handleResult(RedPkgBaseData result) {
		if (debug) {
			Log.d("SendRedPackgeTask", "onPostExecute()");
		}

		dismissProgress();

		// The callback gets a result that may be null together with the stored error, so it must
		// check error to tell a failure apart.
		if (callback != null) {
			try {
				callback.onResult(159, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCancelled() {
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return sendRedPacket((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((RedPkgBaseData) result);
	}

	@Override
	protected void onPreExecute() {
		if (debug) {
			Log.d("SendRedPackgeTask", "onPreExecute()");
		}
		showProgress();
	}

}
