/*
 * Sends an inviteFrdOpenCall request for the friend with targetId via the call action, then
 * reports the BaseData and any caught exception to the listener with code 166. The lifecycle
 * overrides cast and forward, logging each step when debug is on.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;

/**
 * @description: 好友邀请对方视频通话任务
 * 
 */
public class InviteFriendOpenCallTask extends BaseTask {
	private TaskCallback listener;
	private Integer targetId;
	private Exception error;
	public String tag = "InviteFrdOpenCallTask";
	private boolean debug = LogHelper.logEnabled;

	public InviteFriendOpenCallTask(TaskCallback listener, Integer targetId) {
		this.listener = listener;
		this.targetId = targetId;
	}

	protected BaseData requestInvite(Void... params) {
		if (debug) {
			Log.d(tag, "doInBackground()");
		}

		BaseData result = null;
		try {
			result = ActionClient.getInstance().getCallAction().inviteFrdOpenCall(targetId);
		} catch (Exception e) {
			// A failed request yields a null result with the exception stored in error, which
			// deliverResult hands to the listener.
			error = e;

		}
		return result;
	}

	protected void deliverResult(BaseData result) {
		super.onPostExecute(result);
		if (debug) {
			Log.d(tag, "onPostExecute()");
		}

		// A missing listener means nothing is reported; anything the listener throws is printed
		// and swallowed.
		if (listener != null) {
			try {
				listener.onResult(166, result, error);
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
