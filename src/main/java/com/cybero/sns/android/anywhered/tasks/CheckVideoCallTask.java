/*
 * Checks with the server in the background whether a video call of the given type can proceed. A
 * non-null answer goes to the callback with code 184. A null answer shows a network-error toast
 * and finishes the activity, and in that case the callback is never called.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.CallbackData;

public class CheckVideoCallTask extends BaseTask {
	private TaskCallback callback;
	private int callType;
	private Exception exception;
	private boolean debug = LogHelper.logEnabled;
	private Activity activity;

	public CheckVideoCallTask(Activity activity, TaskCallback callback,
			int callType) {
		this.callType = callType;
		this.callback = callback;
		this.activity = activity;
	}

	protected CallbackData checkVideoCall2(Void... params) {
		if (debug)
			Log.d("CheckVideoCallTask", "doInBackground...");
		try {
			return ActionClient.getInstance().getCallAction()
					.checkVideoCall(callType);
		} catch (Exception e) {
			// The exception is kept only on this path, which also returns null.
			exception = e;
			if (debug)
				e.printStackTrace();
			return null;
		}
	}

	protected void deliverResult(CallbackData result) {
		super.onPostExecute(result);
		if (debug)
			Log.d("CheckVideoCallTask", "onPostExecute-result:" + result);
		// A non-null result means the remote call returned normally, so the exception passed below
		// is still null.
		if (result != null) {
			try {
				callback.onResult(184, result, exception);
			} catch (Exception e) {
				if (debug)
					e.printStackTrace();
			}
		} else {
			// Every failure, including a null answer from the server, is reported as a network
			// problem, and the screen is then closed.
			ToastUtil.showToast(Anywhered.mContext, "网络异常,请检查网络设置!");
			activity.finish();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return checkVideoCall2((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((CallbackData) result);
	}

}
