/*
 * Loads one page of a user's follow list, either followed users or followers, with the device's
 * last known location attached. Each returned user is cached in the local user table. The list
 * type chosen at construction picks the remote method and is also the type code sent back, and the
 * callback gets only the user list. Any exception, from locating, parsing or the remote call, is
 * kept in error and the result becomes null.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.location.LocationUtils;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.model.TextInfo;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;

import java.util.List;

public class FollowListTask extends BaseTask {
	private TaskCallback callback;
	private Activity activity;
	private Anywhered anywhered;
	/**
	 * Offset of the first row to fetch; the page size is fixed at 20.
	 */
	private int first;
	private Exception error;
	private UserSqlHelper userDb;
	/**
	 * 73 requests followed users and 72 requests followers; both pick the branch and become the
	 * callback type.
	 */
	private int listType;


	public FollowListTask(Activity activity,int first,int listType, TaskCallback callback) {
		this.activity = activity;
		this.anywhered=(Anywhered) this.activity.getApplication();;
		userDb=anywhered.getSqlHelperUser();
		this.first=first;
		this.listType=listType;
		this.callback = callback;
	}

	protected Pair<BaseData, List<UserData>> doInBackground(Void... params) {
		try {
			ActionClient client = ActionClient.getInstance();
			// The location is converted to a TextInfo: its text is parsed as the latitude and its
			// hint as the longitude. A parse failure is caught below and ends with a null result.
			TextInfo textInfo = LocationUtils.toLocationInfo(anywhered.getLastKnownLocationOrThrow());
			
			BaseParam baseParam=new BaseParam();
			baseParam.setFirst(first);
			baseParam.setLimit(20);
			baseParam.setLatitude(Double.parseDouble(textInfo.text));
			baseParam.setLongitude(Double.parseDouble(textInfo.hint));
			
			Pair<BaseData, List<UserData>> pair=null;			
			
			// Any list type other than 72 or 73 leaves pair null, so the callback receives null
			// with no error.
			switch (listType) {
			// users I follow
			case 73:
				pair=client.getFriendAction().myFollows(baseParam);
				if(pair.second!=null){
					for(int i=0;i<pair.second.size();i++){
						// Every user in the page is written locally before the pair is returned,
						// so the table is updated before the callback runs.
						userDb.updateUser2(pair.second.get(i));
					}
				}
				break;

			// users following me
			case 72:
				pair=client.getFriendAction().followMes(baseParam);
				if(pair.second!=null){
					for(int i=0;i<pair.second.size();i++){
						userDb.updateUser2(pair.second.get(i));
					}
				}
				break;
			}
			return pair;
		} catch (Exception e) {
			error = e;
		}
		// Reached only after an exception, which is already stored in error.
		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground((Void[]) params);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Pair<BaseData, List<UserData>>) result);
	}

	/**
	 * Only pair.second, the user list, is passed on; the BaseData half is dropped. Example:
	 * listType 73 with a 20-user page calls onResult(73, thatList, null).
	 */
	protected void notifyResult(Pair<BaseData, List<UserData>> pair) {
		TaskCallback callback = this.callback;
		try {
			if (callback != null){
				if(pair!=null){
				    callback.onResult(this.listType, pair.second,error);
				}else{
					callback.onResult(this.listType,null, error);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
