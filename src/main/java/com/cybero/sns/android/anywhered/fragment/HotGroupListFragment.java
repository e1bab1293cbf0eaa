/*
 * Lists either hot or new groups, chosen by the "HOST_OR_NEW_GROUPLIST" argument. HotGroupLoader
 * runs a HotGroupListTask with the rows already shown and the hostList flag. The callback replaces
 * the adapter's rows with the returned list and compares its size with the size before the request
 * to decide what onLoadComplete gets. A refresh starts from an empty list, and query-more passes
 * the adapter's current rows. Clicks need a signed-in user and open either the group chat or the
 * group info screen.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.GroupInfoActivity;
import com.cybero.sns.android.anywhered.tasks.HotGroupListTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.GroupStore;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.HotGroupAdapter;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.ixvodex.hissian.result.GroupDetailData;
import com.ixvodex.hissian.result.GroupStaticsData;
import com.easemob.chatchange.activity.ChatMsgActivity;

import java.util.ArrayList;
import java.util.List;

public class HotGroupListFragment extends RefreshableListFragment {
	
	private Integer groupId;
	
	private String easemobGroupId;
	
	/**
	 * True for argument 0 and false for 1; it stays false when there are no arguments.
	 */
	private boolean hostList;
	
	private HotGroupAdapter adapter;
	
	private HotGroupLoader taskRunner;
	
	/**
	 * Size of the list handed to the latest task, recorded when that task starts.
	 */
	private int resultCount;
	
	private LocalBroadcastManager localBroadcastManager;
	
	private TaskCallback callback = new TaskCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResult(int handleId, Object result, Exception e)
				throws Exception {
			List<GroupStaticsData> data = (List<GroupStaticsData>) result;
			if (data != null && data.size() > 0) {
				((ItemListAdapter) adapter).setItems(data);

				// an unchanged size means the query brought nothing new
				int thisOnceCount = data.size();
				// For example, a refresh starts from 0 and always gives true. A query-more with 20
				// rows shown gives false if 20 come back and true if 35 come back.
				if (resultCount == 0) {
					onLoadComplete(true);
				} else if (resultCount == thisOnceCount) {
					onLoadComplete(false);
				} else {
					onLoadComplete(true);
				}
			} else {
				// An empty or null result leaves the adapter's rows unchanged.
				onLoadComplete(false);
			}
		}
	};
	
	private BroadcastReceiver changeInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			refresh2();
		}
	};
	
	
	@Override
	public void refresh2() {
		super.refresh2();
		taskRunner.loadHotGroups(new ArrayList<GroupStaticsData>());
	}
	
	
	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// User type 0 is sent to the login check instead of opening the group.
		if (PreferenceCacheHelper.getUserType(getActivity())==0) {
			//未登录跳转到登录界面
			DialogHelper.checkLoginAndRedirect(getActivity());
		}else {
			GroupStaticsData data = adapter.getGroup(position);
			if (data != null) {
				groupId = data.getId();
				easemobGroupId = data.getEasemobGrpId();
				GroupStore GroupDao = new GroupStore(mAnywhered);
				GroupDetailData groupdata = GroupDao.getGroupByEasemobId(easemobGroupId);
				boolean isExist = GroupDao.groupExists2(groupId);
				boolean isValid = GroupDao.isGroupValid(groupId);
				boolean isMember = false;
				// Chat needs all three checks: the group exists locally, it is valid, and its
				// member flag is 1. groupdata is only read after the first two pass.
				if (isExist && isValid && groupdata.getIsGroupMember()!=null && groupdata.getIsGroupMember() == 1) {
					isMember = true;
				}
				
				if (isExist && isValid && isMember) {
					// 群存在且从数据库中渠道群聊数据成功
					Intent intent = new Intent(getActivity(),ChatMsgActivity.class);
					intent.putExtra("groupId", easemobGroupId);
					intent.putExtra("chatType", 2);
					startActivity(intent);
				}else {
					//群不存在，跳转到群信息详情界面
					Intent intent = new Intent(getActivity(),
							GroupInfoActivity.class);
					intent.putExtra(Anywhered.EXTRA_GROUP_ISME, data);
					startActivity(intent);
				}
			}
		}
	}
	
	@Override
	public void onQueryMore2() {
		super.onQueryMore2();
		// The current rows go to the task, so a query-more builds on what is already shown.
		taskRunner.loadHotGroups(adapter.getGroups());

		Log.d("GetHotGroupListTask",
				"queryMore" + adapter.getCount());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		localBroadcastManager = LocalBroadcastManager
				.getInstance(mAnywhered);
		
		localBroadcastManager.registerReceiver(changeInfoReceiver,
				new IntentFilter("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_GROUPINFO"));
		
		adapter = new HotGroupAdapter(getActivity());
		
		taskRunner = new HotGroupLoader();
		
		setEnableRefresh(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		taskRunner.cancelTask();
		localBroadcastManager.unregisterReceiver(changeInfoReceiver);
		localBroadcastManager = null;
		changeInfoReceiver = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Bundle instance = getArguments();
		if (instance != null) {
			int listType = instance.getInt("HOST_OR_NEW_GROUPLIST", -1);
			// Any other argument value returns before the adapter is attached, so nothing loads.
			if (listType == 0) {
				//热门群
				hostList = true;
			}else if (listType == 1) {
				//新开群
				hostList = false;
			}else {
				return;
			}
		}

		getListView().setAdapter(adapter);
		manualRefresh2(true);
	}

	private class HotGroupLoader {
		
		private HotGroupListTask task;
		
		public void cancelTask() {
			CommonUtil.isTaskFinished(task);
		}
		
		public void loadHotGroups(List<GroupStaticsData> currentData) {
			// resultCount is only updated when a new task actually starts; a request dropped
			// because a task is still running leaves it unchanged.
			if (CommonUtil.isTaskFinished(task)) {
				resultCount = currentData.size();
				task = new HotGroupListTask(currentData,hostList,callback);
				task.executeN();
			}
		}
		
	}

}
