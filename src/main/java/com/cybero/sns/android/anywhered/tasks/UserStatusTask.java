/*
 * Loads the current user's status in the background and delivers the second element of the
 * returned Pair with code 46. The fragment passed to the constructor is not kept.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.support.v4.app.Fragment;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserStatusData;

/**
 * 用户状态
 * 
 * @category com.cybero.sns.android.anywhered.tasks
 */
public class UserStatusTask extends BaseTask {

	private TaskCallback callback;
	private Exception error;

	public UserStatusTask(Fragment fragment,
			TaskCallback callback) {
		this.callback = callback;
	}

	protected UserStatusData loadUserStatus(Void... params) {
		UserStatusData result = null;
		try {
			Pair<BaseData, UserStatusData> pair = ActionClient.getInstance()
					.getUserAction().myDetailList();
			// A null pair gives a null result with no error. A thrown exception gives a null
			// result with error set.
			if (pair != null)
				result = pair.second;
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	/**
	 * Any exception raised while calling the callback is printed and swallowed.
	 */
	protected void deliverResult(UserStatusData result) {
		try {
			callback.onResult(46, result, error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadUserStatus((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((UserStatusData) result);
	}

}
