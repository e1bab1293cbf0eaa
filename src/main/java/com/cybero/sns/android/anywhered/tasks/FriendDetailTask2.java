/*
 * Loads one user's detail in the background and delivers it with code 128. The request sends
 * userId together with the latitude and longitude of the device's last known location.
 * loadFriendDetail reads the activity and userId fields. deliverResult runs on the UI thread
 * through onPostExecute.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.location.Location;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserFileData;

/**
 * 朋友详细情况
 * 
 * @category com.cybero.sns.android.anywhered.tasks
 */
public class FriendDetailTask2 extends BaseTask {

	private TaskCallback callback;
	private Activity activity;
	private Integer userId;
	private Exception error;
 
	/**
	 * Any exception is caught, stored in error and printed, which leaves result null; this
	 * includes one from obtaining the location. Only the second element of the returned pair is
	 * kept, so a null pair or a null second element also gives a null result.
	 */
	protected UserFileData loadFriendDetail(Integer... params) {
		UserFileData result = null;
		try {
			final Anywhered app = (Anywhered) activity.getApplication();
			Location location = app.getLastKnownLocationOrThrow();
			ActionClient client = ActionClient.getInstance();
			BaseParam param = new BaseParam();
			param.setUserId(userId);
			param.setLatitude(location.getLatitude());
			param.setLongitude(location.getLongitude());
			Pair<BaseData, UserFileData> pair = client.getUserNewAction().friendDetail(param);
			if (pair != null && pair.second != null) {
				result = pair.second;
			}
		} catch (Exception e) {
			error = e;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The callback is optional, and an exception thrown inside it is printed rather than
	 * propagated.
	 */
	protected void deliverResult(UserFileData result) {
		try {
			if (callback != null)
				callback.onResult(128, result, error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadFriendDetail((Integer[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((UserFileData) result);
	}

}
