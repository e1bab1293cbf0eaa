/*
 * Loads one page of an activity list whose kind is chosen by listType, and caches it. Each kind
 * has its own cache key and result code. On a first load that is not a refresh, the cached pair is
 * returned directly. Otherwise a remote call is made with the last known location, and cacheResult
 * merges the fetched page with the activities already held. resultCode is set in the background
 * step and read in deliverResult, so the callback can tell which list a reply belongs to even when
 * the result is null.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.ShareParam;
import com.ixvodex.hissian.result.ActivityData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserActData;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步：获取分享列表
 */
public class PersonShareListTask extends BaseTask {
	public String tag = "PersonShareListTask";
	private boolean debug = LogHelper.logEnabled;
	private Activity activity;
	private TaskCallback listener;
	private List<ActivityData> activities;
	private Integer userId;
	// 类型 0.表示个人 1.表示好友2.表示附近 3. 热门
	private int listType;
	// 是否为刷新
	private boolean refresh;
	private int offset;
	/**
	 * Set per list type in loadActivities; it stays 0 for any listType that matches no branch.
	 */
	private int resultCode;
	private Exception error;

	public PersonShareListTask(Activity activity, TaskCallback listener,
			int listType, Integer userId, List<ActivityData> activities, boolean refresh) {
		this.activity = activity;
		this.listener = listener;
		this.userId = userId;
		this.listType = listType;
		this.refresh = refresh;
		// A refresh starts from a new empty list. The offset is then 0, and the caller's list is
		// neither used for paging nor merged into the cache.
		if (refresh) {
			this.activities = new ArrayList<ActivityData>();
			this.offset = this.activities.size();
		} else {
			this.activities = activities;
			this.offset = this.activities.size();
		}
	}

	/**
	 * 缓存之前加载的与本次加载的合并结果，返回值仍为本次加载的结果
	 */
	private void cacheResult(Pair<BaseData, UserActData> result, String cacheKey) {
		// For example, with 20 activities held and 20 fetched, 40 are written under cacheKey and
		// the pair is then set back to its 20. Nothing is cached when the result or its act list
		// is null.
		if (result != null && result.second != null
				&& result.second.getActs() != null) {
			Anywhered app = (Anywhered) activity.getApplication();
			List<ActivityData> newActivities = new ArrayList<ActivityData>();
			// 1：之前加载的
			newActivities.addAll(activities);
			// 2：本次加载的结果
			List<ActivityData> myActivities = result.second.getActs();
			newActivities.addAll(myActivities);
			// 3：之前加载的和本次加载的合并写入缓存
			result.second.setActs(newActivities);
			app.cacheSaveObject(result, cacheKey);
			// 4：恢复本次结果
			result.second.setActs(myActivities);
		}
	}

	protected Pair<BaseData, UserActData> loadActivities(Void... v) {
		Pair<BaseData, UserActData> result = null;
		try {
			Anywhered app = (Anywhered) activity.getApplication();
			ShareParam params = new ShareParam();
			// 个人：58

			if (listType == 0) {
				resultCode = 58;
				// Only the first page of a load that is not a refresh may come from the cache. An
				// exception while reading is ignored and falls through to the network call.
				if (!refresh && offset == 0) {
					try {
						// The personal key includes the user id and the list type, so each user's
						// list has its own cache entry.
						result = app.cacheReadObject(Pair.class,
								"SHARE_PERSON_LIST" + userId
										+ "type" + listType, 10.0);
					} catch (Exception e) {
					}
					if (result != null) {
						return result;
					}
				}
				params.setUserId(userId);
				params.setFirst(offset);
				params.setLimit(20);
				Location location = app.getLastKnownLocationOrThrow();
				params.setLatitude(location.getLatitude());
				params.setLongitude(location.getLongitude());
				result = ActionClient.getInstance().getActivityAction()
						.userActivities(params);
				cacheResult(result, "SHARE_PERSON_LIST" + userId
						+ "type" + listType);

			} else if (listType == 1) {
				// 好友：60
				resultCode = 60;
				if (!refresh && offset == 0) {
					try {
						result = app.cacheReadObject(Pair.class,
								"SHARE_FRIEND_LIST", 10.0);
					} catch (Exception e) {
					}
					if (result != null) {
						return result;
					}
				}
				Location location = app.getLastKnownLocationOrThrow();
				params.setLatitude(location.getLatitude());
				params.setLongitude(location.getLongitude());
				// With a user id and no refresh, the friend list is requested incrementally, with
				// userId as lastId. The type is 1 when entries are already held and 0 for an empty
				// list. Otherwise the first 20 are fetched from position 0.
				if (userId != null && !refresh) {
					params.setLastId(userId);
					params.setType(offset > 0 ? 1 : 0);
					result = ActionClient.getInstance().getActivityAction()
							.incrementActs(params);
				} else {
					params.setFirst(0);
					params.setLimit(20);
					result = ActionClient.getInstance().getActivityAction()
							.friendActivities(params);
				}
				// The friend, hot and nearby keys are fixed strings with no user id in them.
				cacheResult(result, "SHARE_FRIEND_LIST");
			} else if (listType == 3) {
				// 热门：59
				resultCode = 59;
				if (!refresh && offset == 0) {
					try {
						result = app.cacheReadObject(Pair.class,
								"SHARE_HOT_LIST", 10.0);
					} catch (Exception e) {
					}
					if (result != null) {
						return result;
					}
				}
				// The hot and nearby branches use a plain BaseParam instead of the ShareParam,
				// paged from offset with a limit of 20.
				BaseParam myParams = new BaseParam();
				Location myLocation = app.getLastKnownLocationOrThrow();
				myParams.setLatitude(myLocation.getLatitude());
				myParams.setLongitude(myLocation.getLongitude());
				myParams.setFirst(offset);
				myParams.setLimit(20);
				result = ActionClient.getInstance().getActivityAction()
						.hotPictureMulti(myParams);
				cacheResult(result, "SHARE_HOT_LIST");
			} else if (listType == 2) {
				// 附近：61
				resultCode = 61;
				if (!refresh && offset == 0) {
					try {
						result = app.cacheReadObject(Pair.class,
								"MBC_LIST_SHARE", 10.0);
					} catch (Exception e) {
					}
					if (result != null) {
						return result;
					}
				}
				BaseParam myParams = new BaseParam();
				Location myLocation = app.getLastKnownLocationOrThrow();
				myParams.setLatitude(myLocation.getLatitude());
				myParams.setLongitude(myLocation.getLongitude());
				myParams.setFirst(offset);
				myParams.setLimit(20);
				result = ActionClient.getInstance().getChanceAction()
						.nearbyActs(myParams);
				cacheResult(result, "MBC_LIST_SHARE");
			} else if (listType == 4) {
				resultCode = 62;
				BaseParam myParams = new BaseParam();
				Location myLocation = app.getLastKnownLocationOrThrow();
				myParams.setLatitude(myLocation.getLatitude());
				myParams.setLongitude(myLocation.getLongitude());
				myParams.setUserId(userId);
				myParams.setFirst(offset);
			}
		} catch (Exception e) {
			error = e;
			// A failure in any branch, including one during the cache save, discards the result,
			// so the callback gets null with the error.
			result = null;
		}
		return result;
	}

	/**
	 * 回调刷新UI
	 */
	protected void deliverResult(Pair<BaseData, UserActData> result) {
		if (listener != null) {
			try {
				listener.onResult(resultCode, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadActivities((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Pair<BaseData, UserActData>) result);
	}

	@Override
	protected void onPreExecute() {
		if (debug) {
			Log.d(tag, "onPreExecute()");
		}
	}
}
