/*
 * Loads a page of fate users near the last known location for a given fate type and sex, and
 * returns the server pair to the TaskCallback under code 133 with any caught exception. Paging
 * uses a static offset shared by every instance, which is reset when the passed list is empty.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.location.Location;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.FateParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserFateData;

import java.util.List;

/**
 * 加载缘分的任务
 */
public class FateUsersTask extends
		BaseTask<Integer, Void, Object> {
	private int pageLimit = 20;
	/**
	 * Static, so the offset carries over from one task to the next; it is reset only when a task
	 * starts with an empty users list.
	 */
	private static int fetchOffset = 0;
	private Activity activity;
	private Exception error;
	private List<UserFateData> users;
	private TaskCallback callback;
	private String sex;

	private int fateType;
	private Anywhered application;

	public FateUsersTask(Activity activity, List<UserFateData> users,
			boolean refresh, String sex,int fateType, TaskCallback callback) {
		this.activity = activity;
		this.application = (Anywhered) this.activity.getApplication();
		this.users = users;
		this.sex = sex;
		this.fateType= fateType;
		this.callback = callback;
	}

	protected Object loadFateUsers(Integer... params) {
		Pair<BaseData, List<UserFateData>> pair = null;
		try {
			Location location = application.getLastKnownLocationOrThrow();

			ActionClient actionClient = ActionClient.getInstance();
			FateParam fateParam = new FateParam();
			fateParam.setLatitude(location.getLatitude());
			fateParam.setLongitude(location.getLongitude());
			// The type of the last shown user is sent with the next page; an empty list marks a
			// fresh load.
			if (users.size() != 0) {
				fateParam.setLastUserType(users.get(users.size() - 1).getType());
			} else {
				fateParam.setLastUserType(null);
				fetchOffset = 0;
			}
			fateParam.setFirst(fetchOffset);
			fateParam.setLimit(pageLimit);
			fateParam.setSex(sex);
			pair = actionClient.getFateAction().getFateUsers(fateType,
					fateParam);
			// Advances after each call that did not throw, even when the pair is null. An empty
			// list sends first 0 and leaves 20; the following call sends 20 and leaves 40.
			fetchOffset += 20;
		} catch (Exception e) {
			this.error = e;
		}

		return pair;
	}

	@Override
	protected Object doInBackground(Integer[] params) {
		return loadFateUsers(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			callback.onResult(133, result, error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

}
