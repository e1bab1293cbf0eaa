/*
 * Ends a call by its id through the call action and reports the reply to the callback, if one was
 * given.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;

public class HangupTask extends BaseTask<Void, Void, BaseData> {
	public String tag = "CallSomeOneTask";
	private boolean debug = LogHelper.debugEnabled;
	private TaskCallback callback;
	private Exception error;
	private String callId;
	public HangupTask( String callId ,TaskCallback callback) {
		super();
		this.callback = callback;
		this.callId = callId;
	}

	@Override
	protected BaseData doInBackground(Void... arg0) {

		if (debug) Log.d(tag, "doInBackground()");

		BaseData result = null;
		try {
			// The callId given at construction is sent as is; a failure leaves result null and
			// keeps the exception in error for the callback.
			result = ActionClient.getInstance().getCallAction().hangup(this.callId );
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
	protected void onPostExecute(BaseData result) {
		if (debug) Log.d(tag, "onPostExecute()");
		if (callback != null) {
			try {
				// The callback gets the base reply only, and anything it throws is printed and
				// dropped.
				callback.onResult(146, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onCancelled() {
		
	}
}
