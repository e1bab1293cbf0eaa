/*
 * Loads one page of nearby users for the chance list in the background and reports it through a
 * TaskCallback. doInBackground runs loadChanceUsers, which first tries a cached reply, then builds
 * a ChanceParam from the last known location, the paging state of the passed list and the stored
 * sex and age filter, and calls chanceNearby. onPostExecute hands the pair and any caught
 * exception to the callback.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.location.Location;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.ChanceParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ChanceData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;
import java.util.List;

public class ChanceUsersTask extends BaseTask {
	private Activity activity;
	private Exception error;

	private List<UserData> users;
	private TaskCallback callback;
	private boolean refresh;
	private ChanceParam chanceParam;

	public ChanceUsersTask(Activity activity, List<UserData> users,
			boolean refresh, TaskCallback callback) {
		this.activity = activity;
		this.users = users;
		this.callback = callback;
		this.chanceParam = new ChanceParam();
		this.refresh = refresh;
	}

	protected Pair<BaseData, ChanceData> loadChanceUsers(Void... params) {
		Pair<BaseData, ChanceData> pair = null;
		try {
			final Anywhered application = (Anywhered) activity.getApplication();
			// The cache is tried only on a first, non-refresh load, when the list is still empty;
			// a failed or empty read falls through to the network request.
			if (!refresh && this.users.size() == 0) {
				try {
					pair = (Pair<BaseData, ChanceData>) application
							.cacheReadObject(Pair.class,
									"MBC_LIST_PEOPLE",
									10.0);
				} catch (Exception e) {
					// 读取缓存失败时改为请求网络
				}
				if (pair != null) {
					return pair;
				}
			}
			ActionClient actionClient = ActionClient.getInstance();

			Location location = application.getLastKnownLocationOrThrow();
			this.chanceParam.setLatitude(location.getLatitude());
			this.chanceParam.setLongitude(location.getLongitude());

			// A refresh restarts at offset 0; otherwise the offset is the number already shown.
			// For example, 40 loaded users request from 40 with limit 20.
			if (refresh) {
				this.chanceParam.setFirst(0);
			} else {
				this.chanceParam.setFirst(this.users.size());
			}

			this.chanceParam.setLimit(20);

			// 读取配偶筛选条件（性别、年龄）
			String[] dataArr = PreferenceCacheHelper.getPairInfo(application);
			if (dataArr != null) {
				this.chanceParam.setSex(dataArr[0]);
				if ("不限".equals(dataArr[0])) {
					this.chanceParam.setSex(null);
				}

				// 配偶筛选年龄，当没有筛选条件时候，接口该字段传递null
				if (dataArr[1] == null || dataArr[1].equals("")) {
					this.chanceParam.setAge(null);
				} else {
					// The stored age value is shifted by one before sending, so "2" becomes 3,
					// while "6" or more gives a value above 6 that is sent as null, the same as no
					// filter. A non-numeric value throws and ends the load with error set.
					Integer age = Integer.parseInt(dataArr[1]) + 1;
					if (age.intValue() > 6) {
						age = null;
					}
					this.chanceParam.setAge(age);
				}
			}
			pair = actionClient.getChanceAction().chanceNearby(chanceParam);
			
			// The cache is handed the existing list plus the new page while setUsers holds the
			// merged list. setUsers is then switched back, so the caller gets only the new page to
			// append.
			if (pair != null && pair.second!=null) {
			    List<UserData> userList = new ArrayList<UserData>();
			    userList.addAll(this.users);
			    List<UserData> addUserList = pair.second.getUsers(); 
			  if(addUserList == null)
                  addUserList = new ArrayList<UserData>(); 
			    userList.addAll(addUserList);
			    pair.second.setUsers(userList);
			    
			    application.cacheSaveObject(pair,
			            "MBC_LIST_PEOPLE");
			  
			    pair.second.setUsers(addUserList);
            }

		} catch (Exception e) {
			// Any exception in the load, including a missing location, is kept in error and the
			// result becomes null.
			this.error = e;
			pair = null;
		}

		return pair;
	}

	protected void onChanceResult(Pair<BaseData, ChanceData> pair) {
		try {
			// Request code 13 tags this result for the callback; exceptions thrown by the callback
			// are printed, not rethrown.
			callback.onResult(13, pair, error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadChanceUsers((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onChanceResult((Pair<BaseData, ChanceData>) result);
	}
}
