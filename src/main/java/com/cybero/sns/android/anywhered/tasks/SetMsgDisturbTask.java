/*
 * Sends a group message-disturb setting to the server through ActionClient's group action and
 * reports the result to the callback with code 178, without showing a progress dialog.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.GroupSettingParam;
import com.ixvodex.hissian.result.BaseData;

public class SetMsgDisturbTask extends BaseTask {

	public String tag = "SetMsgDisturbTask";
	private boolean debug = LogHelper.logEnabled;

	private TaskCallback callback;

	private GroupSettingParam param;
	private Exception error;

	public SetMsgDisturbTask(GroupSettingParam param,TaskCallback callback) {
		this.callback=callback;
		this.param=param;
	}


	protected BaseData setMsgDisturb(Void... params) {
		if (debug) {
			Log.d(tag, "doInBackground()");
		}
		BaseData result = null;
		try {
			result = ActionClient.getInstance().getGroupAction().setMsgDistrub(param);
		} catch (Exception e) {
			error = e;

			if(debug){
				e.printStackTrace();
			}
		}


		return result;
	}

	protected void handleResult(BaseData result) {
		 // Calls BaseTask's own onPostExecute directly, because this class's override would lead
		 // straight back into handleResult.
		 super.onPostExecute(result);
		if (debug) {
			Log.d(tag, "onPostExecute()");
		}
		// When the request fails the result is null, so the callback is not invoked and the stored
		// error stays with the task.
		if (callback != null&&result != null) {
			try {
				callback.onResult(178, result, error);
			} catch (Exception e) {
				if (debug)
					e.printStackTrace();
			}
		}
	};

	@Override
	protected Object doInBackground(Object[] params) {
		return setMsgDisturb((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((BaseData) result);
	}

}
