/*
 * Asks the server in the background which call method applies to the given call type. It keeps any
 * exception from that request and hands both the result and the exception to the callback with
 * code 182.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.CallbackData;

public class CheckCallMethodTask extends BaseTask {
	private TaskCallback callback;
	private int callType;
	private Exception exception;
	private boolean debug = LogHelper.logEnabled;

	public CheckCallMethodTask(int type, TaskCallback callback) {
		callType = type;
		this.callback = callback;
	}

	/**
	 * The single background step. It returns null when the remote call throws.
	 */
	protected CallbackData requestCheckCall(Void... params) {

		if (debug)
			Log.d("CheckCallMethodTask", "doInBackground...");
		try {
			return ActionClient.getInstance().getCallAction()
					.checkCallMethod(callType);
		} catch (Exception e) {
			// The exception is stored so deliverResult can pass it alongside the null result.
			exception = e;
			if (debug)
				e.printStackTrace();
			return null;
		}
	}

	protected void deliverResult(CallbackData result) {
		// The base post-execute runs first with the result, and only then is the callback invoked.
		super.onPostExecute(result);
		if (debug)
			Log.d("CheckCallMethodTask", "onPostExecute-result:" + result);
		try {
			// The callback is called even when the result is null. Any exception it throws is
			// printed only in debug builds.
			callback.onResult(182, result, exception);
		} catch (Exception e) {
			if (debug)
				e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return requestCheckCall((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((CallbackData) result);
	}

}
