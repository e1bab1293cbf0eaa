/*
 * Fetches the opening page of top VIP users near the device's last known location and delivers the
 * raw Pair to the callback with code 119.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.location.Location;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserBaseData;

import java.util.List;

public class TopVipUsersTask extends BaseTask<Void, Void, Object> {

	private TaskCallback callback;
	private Exception error;
	private Anywhered app;

	public TopVipUsersTask(Anywhered app, TaskCallback callback) {
		this.app = app;
		this.callback = callback;
	}

	/**
	 * If getting the location or making the request throws, the exception is stored in error and
	 * result stays null.
	 */
	protected Object loadTopVipUsers(Void... params) {
		Pair<BaseData, List<UserBaseData>> result = null;
		try {

			BaseParam param = new BaseParam();
			Location location = app.getLastKnownLocationOrThrow();
			param.setFirst(0);
			// first 0 and limit 10 request at most ten users.
			param.setLimit(10);
			param.setLatitude(location.getLatitude());
			param.setLongitude(location.getLongitude());

			result = ActionClient.getInstance().getChanceAction()
					.getTopVipUsers(param);

		} catch (Exception e) {
			error = e;
		}

		return result;
	}

	@Override
	protected Object doInBackground(Void... params) {
		return loadTopVipUsers((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			callback.onResult(119, result,
					error);
			// The superclass hook runs only after the callback returns normally. If the callback
			// throws, this call is skipped and the exception is printed.
			super.onPostExecute(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
