/*
 * Fetches one page of VIP users around the last known location. The background step fills a
 * BaseParam with latitude, longitude, the offset given at construction and a fixed limit of 20,
 * then makes a single remote call. The pair it returns, or null with the captured exception, is
 * passed to the callback with 120.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.location.Location;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;

import java.util.List;

/**
 * 获取Vip用户列表
 */
public class GetVipUsersTask extends BaseTask {
	private TaskCallback listener;
	private Activity activity;
	private BaseParam param;
	private Exception error;
	private int offset;

	public GetVipUsersTask(Activity activity, int offset, TaskCallback listener) {
		this.activity = activity;
		this.offset = offset;
		this.listener = listener;
		this.param = new BaseParam();
	}

	protected Pair<BaseData, List<UserData>> loadVipUsersInBackground(
			Void... voids) {
		Pair<BaseData, List<UserData>> result = null;
		try {
			Anywhered app = (Anywhered) activity.getApplication();
			ActionClient client = ActionClient.getInstance();
			// If this throws, the catch below records the error, no request is sent and the result
			// is null.
			Location myLocation = app.getLastKnownLocationOrThrow();
			param.setLatitude(myLocation.getLatitude());
			param.setLongitude(myLocation.getLongitude());
			param.setFirst(offset);
			param.setLimit(20);
			result = client.getChanceAction().getVipUsers(param);
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	/**
	 * 回调刷新UI
	 */
	protected void deliverResult(Pair<BaseData, List<UserData>> result) {
		try {
			listener.onResult(120, result, error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadVipUsersInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The unchecked cast holds because doInBackground returns only this pair type or null.
		deliverResult((Pair<BaseData, List<UserData>>) result);
	}
}
