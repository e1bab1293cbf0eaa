/*
 * Fetches the current user's detail in the background using an empty BaseParam and hands it to the
 * callback with code 29. Both constructors store only the callback. The activity or fragment and
 * the showProgress flag are not kept, so no dialog is shown. An exception from the fetch is held
 * in error and delivered alongside a null result.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.UserData;

/**
 * 获取当前用户详情
 * 
 * @category com.cybero.sns.android.anywhered.tasks
 */
public class LoginTask3 extends BaseTask {

	public String tag = "LoginTask";
	private TaskCallback callback;
	private boolean debug = LogHelper.logEnabled;
	private Exception error;

	public LoginTask3(Activity activity, TaskCallback callback, boolean showProgress) {
		this.callback = callback;
	}
	public LoginTask3(Fragment fragment,
			TaskCallback callback, boolean showProgress) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (debug) {
			Log.d(tag, "onPreExecute()");
		}
	}
	protected UserData loadMyDetail(Void ... params) {
		UserData result = null;
		try {
			BaseParam param = new BaseParam();
			result = ActionClient.getInstance().getUserAction().myDetail(param);
		} catch (Exception e) {
			this.error = e;
		}
		return result;
	}
	/**
	 * Any exception raised while calling onResult is printed and swallowed, including one caused
	 * by a null callback.
	 */
	protected void deliverResult(UserData result) {
		try {
			callback.onResult(29, result, error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected Object doInBackground(Object[] params) {
		return loadMyDetail((Void[]) params);
	}
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((UserData)result);
	}

}
