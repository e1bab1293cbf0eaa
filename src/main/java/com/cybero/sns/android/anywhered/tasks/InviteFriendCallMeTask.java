/*
 * Sends an inviteFrdCallMe request for targetId through the call action and passes the BaseData
 * result, together with any exception caught on the way, to the listener under code 167.
 * doInBackground and onPostExecute only cast and forward to requestInvite and deliverResult.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;

public class InviteFriendCallMeTask extends BaseTask {
	private TaskCallback listener;
	private Integer targetId;
	private Exception error;
	public String tag = "InviteFrdCallMeTask";
	private boolean debug = LogHelper.logEnabled;

	public InviteFriendCallMeTask(TaskCallback listener, Integer targetId) {
		this.listener = listener;
		this.targetId = targetId;
	}

	protected BaseData requestInvite(Void... params) {
		if (debug) {
			Log.d(tag, "doInBackground()");
		}

		BaseData result = null;
		try {
			result = ActionClient.getInstance().getCallAction().inviteFrdCallMe(targetId);
		} catch (Exception e) {
			// The exception is kept instead of thrown, so the listener receives a null result
			// paired with the error.
			error = e;
		}
		return result;
	}

	protected void deliverResult(BaseData result) {
		super.onPostExecute(result);
		if (debug) {
			Log.d(tag, "onPostExecute()");
		}

		// Without a listener the outcome is dropped; exceptions thrown by the listener are printed
		// and not passed on.
		if (listener != null) {
			try {
				listener.onResult(167, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestInvite((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (debug) {
			Log.d(tag, "onPreExecute()");
		}
	}
}
