/*
 * Fetches a small page of random VIP users near the device's last known location and delivers the
 * raw Pair to the callback with code 118. This task uses the three-parameter BaseTask, so
 * doInBackground receives Void varargs directly.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.location.Location;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.VipUserData;

import java.util.List;

public class RandomVipTask extends BaseTask<Void, Void, Object> {

	private TaskCallback callback;
	Anywhered app;
	private Exception error;

	public RandomVipTask(Anywhered app, TaskCallback callback) {
		this.callback = callback;
		this.app = app;
	}

	protected Object loadRandomVip(Void... params) {
		Pair<BaseData, List<VipUserData>> result = null;
		try {
			// If no location can be obtained, the exception lands in error and no request is made.
			Location location = app.getLastKnownLocationOrThrow();
			BaseParam param = new BaseParam();
			// first 0 and limit 6 request the opening page of at most six users.
			param.setFirst(0);
			param.setLimit(6);
			param.setLatitude(location.getLatitude());
			param.setLongitude(location.getLongitude());
			result = ActionClient.getInstance().getChanceAction()
					.getRandomVip(param);
		} catch (Exception e) {
			error = e;
			if (LogHelper.logEnabled) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected Object doInBackground(Void... params) {
		return loadRandomVip((Void[]) params);
	}

	/**
	 * The superclass hook runs first, then the callback. Any exception thrown by the callback is
	 * printed and swallowed.
	 */
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			callback.onResult(118, result, error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
