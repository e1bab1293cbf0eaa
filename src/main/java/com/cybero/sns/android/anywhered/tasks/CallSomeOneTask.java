/*
 * Asks the call action to start a call to the given user id and reports the reply to the callback,
 * if one was supplied.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.CallbackData;

public class CallSomeOneTask extends BaseTask<Void, Void, CallbackData> {
	public String tag = "CallSomeOneTask";
	private boolean debug = LogHelper.debugEnabled;
	private TaskCallback callback;
	private Exception error;
	private int userId;
	public CallSomeOneTask( int userId ,TaskCallback callback) {
		super();
		this.callback = callback;
		this.userId = userId;
	}

	@Override
	protected CallbackData doInBackground(Void... arg0) {

		if (debug) Log.d(tag, "doInBackground()");

		CallbackData result = null;
		try {
			// The user id is fixed at construction, so each task instance calls one user; a
			// failure leaves result null and keeps the exception in error.
			result = ActionClient.getInstance().getCallAction().callToShe(this.userId );
		} catch (Exception e) {
			error = e;
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		if (debug) Log.d(tag, "onPreExecute()");
	}

	@Override
	protected void onPostExecute(CallbackData result) {
		if (debug) Log.d(tag, "onPostExecute()");
		if (callback != null) {
			try {
				// Exceptions thrown by the callback are printed, not rethrown.
				callback.onResult(145, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onCancelled() {
		
	}
}
