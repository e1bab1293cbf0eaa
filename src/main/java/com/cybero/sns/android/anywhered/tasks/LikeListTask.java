/*
 * Loads one page of a user's visitor list, using a cache for the first page. On a first load that
 * is not a refresh, the cached pair under "LIKE_LIST" plus the user id is tried first. Otherwise
 * the server is queried with the current location and a limit of 20. Each fetched page is merged
 * with the earlier users and saved to the cache as the full list, and only the new page is
 * returned.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.location.LocationUtils;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.model.TextInfo;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ChanceData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步：获取浏览列表
 * 
 * 
 */
public class LikeListTask extends BaseTask {
	private Activity activity;
	private Anywhered app;
	private TaskCallback listener;
	private Integer userId;
	private int offset;
	private boolean refresh;
	private List<UserData> users;
	private Exception error;

	public LikeListTask(Activity activity, Integer userId, boolean refresh,
			List<UserData> users, TaskCallback listener) {
		this.activity = activity;
		this.app = (Anywhered) this.activity.getApplication();
		this.userId = userId;
		this.listener = listener;
		// users must not be null, because its size becomes the paging offset. For example, 20
		// users already held make the next request start at 20.
		this.offset = users.size();
		this.users = users;
		this.refresh = refresh;
	}

	protected Pair<BaseData, ChanceData> loadLikeListInBackground(Void... voids) {
		Pair<BaseData, ChanceData> result = null;
		// 非刷新且第一次加载时读取缓存
		if (!refresh && offset == 0) {
			try {
				// A failure to read the cache is ignored; result stays null, so the network path
				// runs.
				result = app.cacheReadObject(Pair.class,
						"LIKE_LIST" + userId, 10.0);

			} catch (Exception e) {

			}
		}
		if (result == null) {
			try {
				ActionClient client = ActionClient.getInstance();
				TextInfo textInfo = LocationUtils.toLocationInfo((app
						.getLastKnownLocationOrThrow()));
				BaseParam params = new BaseParam();
				params.setUserId(userId);
				params.setFirst(offset);
				params.setLimit(20);
				// The location is converted to a TextInfo whose text and hint hold latitude and
				// longitude as strings, which are parsed back to doubles here. A parse failure is
				// caught like any other error.
				params.setLatitude(Double.parseDouble(textInfo.text));
				params.setLongitude(Double.parseDouble(textInfo.hint));
				result = client.getUserAction().getVisitors(params);
				// 合并用户列表并缓存
				if (result != null && result.second != null
						&& result.second.getUsers() != null) {
					List<UserData> newUsers = new ArrayList<UserData>();
					// 1：之前加载的用户列表
					newUsers.addAll(users);
					// 2：本次加载的用户列表
					List<UserData> curUsers = result.second.getUsers();
					newUsers.addAll(curUsers);
					result.second.setUsers(newUsers);
					// 3：写入缓存
					app.cacheSaveObject(result, "LIKE_LIST"
							+ userId);
					// 4：恢复结果
					result.second.setUsers(curUsers);
				}

			} catch (Exception e) {
				error = e;
				// Any failure, including one during the cache save, discards a partial result, so
				// the callback gets null together with the error.
				result = null;
			}
		}
		return result;
	}

	protected void deliverResult(Pair<BaseData, ChanceData> result) {
		if (listener != null) {
			try {
				listener.onResult(15, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadLikeListInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Pair<BaseData, ChanceData>) result);
	}
}
