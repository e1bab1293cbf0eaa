/*
 * Switches calls on or off on the server in the background and reports the outcome to a callback.
 * The enable flag fixed at construction chooses both the server call in switchCall and the result
 * code in deliverResult: 147 for on, 148 for off. An exception from the server call is kept in
 * error and delivered together with a null result.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;

/**
 * 通话聊天开关
 * 
 * @category com.cybero.sns.android.anywhered.tasks
 */
public class CallChatSwitchTask extends BaseTask {

	public String tag = "OpenCallAndChatSwitch";
	private TaskCallback callback;
	private boolean enable;
	private boolean debug = LogHelper.logEnabled;
	private Exception error;


	public CallChatSwitchTask(boolean enable, TaskCallback callback) {
		this.callback = callback;
		this.enable = enable;
	}

	@Override
	protected void onPreExecute() {
		if (debug) {
			Log.d(tag, "onPreExecute()");
		}
	}
	/**
	 * Runs on the background thread; the log text names doInBackground because that is where this
	 * method is called from.
	 */
	protected BaseData switchCall(Void ... params) {
		if (debug) {
			Log.d(tag, "doInBackground()");
		}
		BaseData result = null;
		try {
			if (this.enable) {
				result = ActionClient.getInstance().getCallAction().switchOnCall();
			} else {
				result = ActionClient.getInstance().getCallAction().switchOffCall();
			}
		} catch (Exception e) {
			this.error = e;
		}
		return result;
	}
	/**
	 * Runs on the UI thread. Any exception thrown by the callback is printed and swallowed.
	 */
	protected void deliverResult(BaseData result) {
		if (debug) {
			Log.d(tag, "onPostExecute()");
		}
		if (callback != null) {
			try {
				if (this.enable) {
					callback.onResult(147, result, error);
				} else {
					callback.onResult(148, result, error);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onCancelled() {
	}
	@Override
	protected Object doInBackground(Object[] params) {
		return switchCall((Void[]) params);
	}
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData)result);
	}

}
