/*
 * Shows a sectioned list of groups: the signed-in user's own groups, or another user's groups when
 * listType is 1. GroupListLoader starts a GroupListTask, and groupListCallback passes each result
 * to buildGroupList. That method splits the groups by admin id into a "created" section and a
 * "joined" section, headed by synthetic rows with negative ids, before the adapter gets them.
 * Local broadcasts for a dropped group or changed group info call refresh2, which reloads the
 * list. onCreate must run before onViewCreated, because it builds the adapter and loader and reads
 * listType and userId from the host activity's intent.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.GroupInfoActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.tasks.GroupListTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.GroupStore;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.GroupListAdapter;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.ixvodex.hissian.result.GroupBaseData;
import com.ixvodex.hissian.result.GroupDetailData;
import com.easemob.chatchange.activity.ChatMsgActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends RefreshableListFragment {
	
	private GroupListAdapter adapter;

	private GroupListLoader taskRunner;
	
	private LocalBroadcastManager localBroadcastManager;
	
	/**
	 * Stays -1 unless the intent carries "GROUPLISTTYPE". Only the value 1 takes the other-user
	 * path; every other value builds the signed-in user's own list.
	 */
	public int listType = -1;

	/**
	 * Whose groups a listType 1 list shows. It is passed to the task as the creator id and
	 * compared with each group's admin id.
	 */
	public int userId = -1;

	/**
	 * Every handle's result is cast to a list of GroupBaseData, and the error argument is not
	 * read.
	 */
	private TaskCallback groupListCallback = new TaskCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResult(int handleId, Object result, Exception error)
				throws Exception {
			List<GroupBaseData> data = (List<GroupBaseData>) result;

			// Handle 57 replaces the adapter's whole content with the sectioned list.
			if (handleId == 57) {
				data = buildGroupList(data);
				((ItemListAdapter) adapter).setItems(data);
				onDataLoaded(false);
			} else if (handleId == 167) {
				// Handle 167 appends the groups without section rows. onLoadComplete gets true
				// when more than 20 groups arrive or when none arrive, and false for 1 to 20. For
				// example, 25 gives true, 12 gives false, and an empty list gives true.
				if (null != data && data.size() > 0) {
					adapter.getGroups().addAll(data);
					adapter.notifyDataSetChanged();
					if (data.size()<=20) {
						onLoadComplete(false);
					}else {
						onLoadComplete(true);
					}
				}else{
					onLoadComplete(true);
				}
			} else {
				// Any other handle only calls onLoadComplete(false).
				onLoadComplete(false);
			}
		}

	};

	// reload when a group is dropped
	private BroadcastReceiver dropGroupReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			refresh2();
		}
	};
	
	/**
	 * Registered in onCreate for the group-info-changed action.
	 */
	private BroadcastReceiver changeInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			refresh2();
		}
	};
	
	
	
	
	
	// header rows use id -101 for a section title, -100 for the VIP notice and -102 for an empty hint
	private List<GroupBaseData> addDefaultGroups(List<GroupBaseData> data) {
		// Fills an empty list in place and returns the same list. For listType 1 it adds only the
		// two section headers. Otherwise it adds four rows: the created header, the VIP notice,
		// the joined header and the "not joined" hint.
		if (listType == 1) {
			GroupBaseData item = new GroupBaseData();
			item.setId(-101);
			item.setGrpName("TA创建的群");
			data.add(item);
			
			GroupBaseData othermsg = new GroupBaseData();
			othermsg.setId(-101);
			othermsg.setGrpName("TA参与的群");
			data.add(othermsg);
		}else {
			GroupBaseData item = new GroupBaseData();
			item.setId(-101);
			item.setGrpName("我创建的群");
			data.add(item);

			GroupBaseData vipmsg = new GroupBaseData();
			vipmsg.setId(-100);
			vipmsg.setGrpName("VIP才可以创建群");
			data.add(vipmsg);

			GroupBaseData othermsg = new GroupBaseData();
			othermsg.setId(-101);
			othermsg.setGrpName("我参与的群");
			data.add(othermsg);

			GroupBaseData emptymsg = new GroupBaseData();
			emptymsg.setId(-102);
			emptymsg.setGrpName("我还没有加入其他群");
			data.add(emptymsg);
		}
		
		return data;
	}

	public List<GroupBaseData> buildGroupList(List<GroupBaseData> data) {

		// A null result gets a new list with the default rows. An empty list is filled in place.
		// Any other list is split and then rewritten in place, so the caller gets the same list
		// object back, with the original order kept inside each section.
		if (data == null) {
			data = new ArrayList<GroupBaseData>();
			addDefaultGroups(data);
		}else if (data.size() == 0) {
			addDefaultGroups(data);
		}else {
			if (listType == 1) {
				List<GroupBaseData> othersCreateData = new ArrayList<GroupBaseData>();
				List<GroupBaseData> othersJoinData = new ArrayList<GroupBaseData>();
				
				for (int i = 0; i < data.size(); i++) {
					// A group goes to the created section only when its admin id equals userId. A
					// group with no admin user falls into the joined section.
					if (data.get(i).getAdminUser() != null && data.get(i).getAdminUser().getId() == userId) {
						othersCreateData.add(data.get(i));
					}else {
						othersJoinData.add(data.get(i)); 
					}
				}
				
				// The else branch also covers a list whose first row is already a -101 header. In
				// that case a header and a -102 hint are still prepended. With no created groups,
				// the section becomes [header, hint].
				if (othersCreateData.size()>0 && othersCreateData.get(0).getId()!= -101) {
					GroupBaseData myCreatedHeader = new GroupBaseData();
					myCreatedHeader.setId(-101);
					myCreatedHeader.setGrpName("TA创建的群");
					othersCreateData.add(0, myCreatedHeader);
				}else {
					GroupBaseData myCreatedHeader = new GroupBaseData();
					myCreatedHeader.setId(-101);
					myCreatedHeader.setGrpName("TA创建的群");
					othersCreateData.add(0, myCreatedHeader);
					
					GroupBaseData emptyMsg = new GroupBaseData();
					emptyMsg.setId(-102);
					emptyMsg.setGrpName("TA还没有创建群");
					othersCreateData.add(1, emptyMsg);
				}
				
				// Unlike the created section, nothing is added when the first row is already a
				// -101 header; only an empty list gets the header and hint.
				if (othersJoinData.size()>0 && othersJoinData.get(0).getId()!= -101) {
					GroupBaseData msg = new GroupBaseData();
					msg.setId(-101);
					msg.setGrpName("TA参与的群");
					othersJoinData.add(0, msg);
				}else if (othersJoinData.size()==0){
					GroupBaseData msg = new GroupBaseData();
					msg.setId(-101);
					msg.setGrpName("TA参与的群");
					othersJoinData.add(0, msg);
					
					GroupBaseData emptyMsg = new GroupBaseData();
					emptyMsg.setId(-102);
					emptyMsg.setGrpName("TA还没有加入其他群");
					othersJoinData.add(1, emptyMsg);
				}
				// The created section always comes before the joined section.
				data.clear();
				data.addAll(othersCreateData);
				data.addAll(othersJoinData);
			}else{
				// The create quota, VIP level and new-VIP flag come from cached preferences, not
				// from the task result.
				int canCreate = PreferenceCacheHelper
						.getCanCreateGroupCount(getActivity());

				int isVip = PreferenceCacheHelper.getVipLevel(getActivity());
				
				boolean isNewVip = PreferenceCacheHelper.isNewVip(getActivity());

				List<GroupBaseData> myCreateData = new ArrayList<GroupBaseData>();
				List<GroupBaseData> myJoinData = new ArrayList<GroupBaseData>();
				
				// Ownership is tested against the cached user id instead of userId.
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getAdminUser() != null
							&& data.get(i).getAdminUser().getId() == PreferenceCacheHelper
									.getUserId(mAnywhered)) {
						myCreateData.add(data.get(i));
					} else {
						myJoinData.add(data.get(i));
					}
				}

				// Remaining quota, which can be zero or negative. For example, a quota of 5 with 2
				// groups created gives 3, and the notice then shows the VIP level and 3.
				int canCreateCout = canCreate - myCreateData.size();

				// The notice is added only while quota remains. The header is then inserted at
				// index 0 above it, giving header, notice, groups. With no quota left, the order
				// is header, groups.
				if (myCreateData.size() > 0
						&& myCreateData.get(0).getId().intValue() != -101) {
					if (canCreateCout > 0) {
						GroupBaseData vipMsg = new GroupBaseData();
						vipMsg.setId(-100);
						vipMsg.setGrpName("VIP" + isVip + "还可以创建" + canCreateCout
								+ "个群");
						myCreateData.add(0, vipMsg);
					}

					GroupBaseData myCreatedHeader = new GroupBaseData();
					myCreatedHeader.setId(-101);
					myCreatedHeader.setGrpName("我创建的群");
					myCreateData.add(0, myCreatedHeader);
				} else if (myCreateData.size() == 0) {
					GroupBaseData vipMsg = new GroupBaseData();
					vipMsg.setId(-100);
					if (isNewVip) {
						vipMsg.setGrpName("VIP" + isVip + "还可以创建" + canCreateCout
								+ "个群");
					}else {
						vipMsg.setGrpName("VIP才可以创建群");
					}
					myCreateData.add(0, vipMsg);

					GroupBaseData myCreatedHeader = new GroupBaseData();
					myCreatedHeader.setId(-101);
					myCreatedHeader.setGrpName("我创建的群");
					myCreateData.add(0, myCreatedHeader);
				}

				if (myJoinData.size() > 0
						&& myJoinData.get(0).getId().intValue() != -101) {
					GroupBaseData item = new GroupBaseData();
					item.setId(-101);
					item.setGrpName("我参与的群");
					myJoinData.add(0, item);
				} else if (myJoinData.size() == 0) {
					GroupBaseData item = new GroupBaseData();
					item.setId(-101);
					item.setGrpName("我参与的群");
					myJoinData.add(0, item);

					GroupBaseData emptymsg = new GroupBaseData();
					emptymsg.setId(-102);
					emptymsg.setGrpName("我还没有加入其他群");
					myJoinData.add(1, emptymsg);
				}

				data.clear();
				data.addAll(myCreateData);
				data.addAll(myJoinData);
			}
			
		}
		
		return data;
	}
	
	@Override
	public void refresh2() {
		super.refresh2();
		if (listType == 1) {
			taskRunner.loadGroups(getActivity(), userId, new ArrayList<GroupBaseData>());
		}else {
			taskRunner.loadGroups(getActivity(), null, new ArrayList<GroupBaseData>());
		}
	}
	
	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		if (adapter == null || adapter.getGroup(position) == null) {
			return;
		}
		
		final GroupBaseData chatGroup = adapter.getGroup(position);
		// The VIP notice does nothing on click. Header (-101) and hint (-102) rows are below -100,
		// so the next test skips them as well.
		if (chatGroup.getId().intValue() == -100) {
			return;
		}

		//跳转到聊天界面
		if (chatGroup.getId().intValue() >= -100 && chatGroup.getId()!=null) {
			// The local store is checked by chat-group id and by group id. groupVo is only read
			// when groupExists2 reports the group, and only a member flag of 1 counts as
			// membership.
			GroupStore groupDao = mAnywhered.getSqlHelperGroup();
			GroupDetailData groupVo = groupDao.getGroupByEasemobId(chatGroup.getEasemobGrpId());
			boolean isExist = groupDao.groupExists2(chatGroup.getId());
			boolean isMember = false;
			
			if (isExist && groupVo.getIsGroupMember()!=null && groupVo.getIsGroupMember() == 1) {
				isMember = true;
			}
			
			if (isExist && isMember) {
				// Membership opens the group chat (chatType 2) through the activity's
				// startActivityForResult with request code 0.
				Intent intent = new Intent(getActivity(), ChatMsgActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", chatGroup.getEasemobGrpId());
				getActivity().startActivityForResult(intent, 0);
			}else {
				// Without local membership, the group info screen opens with the row's group.
				Intent intent = new Intent(getActivity(),
						GroupInfoActivity.class);
				intent.putExtra(Anywhered.EXTRA_GROUP_ISME, chatGroup);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so that onViewCreated can attach the adapter and start loading.
		adapter = new GroupListAdapter(getActivity());
		taskRunner = new GroupListLoader();

		localBroadcastManager = LocalBroadcastManager
				.getInstance(mAnywhered);

		localBroadcastManager.registerReceiver(dropGroupReceiver,
				new IntentFilter("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_DROPGROUP"));
		
		localBroadcastManager.registerReceiver(changeInfoReceiver,
				new IntentFilter("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_GROUPINFO"));
		
		// A key missing from the extras leaves its field at -1.
		Intent intent = getActivity().getIntent();

		if (intent != null && intent.getExtras() != null) {
			if (intent.getExtras().containsKey("GROUPLISTTYPE")) {
				listType = intent.getIntExtra("GROUPLISTTYPE", -1);
			}

			if (intent.getExtras().containsKey("USERID")) {
				userId = intent.getIntExtra("USERID", -1);
			}
		}
		
		// A typed list without a user id cannot be loaded, so the fragment finishes.
		if (listType != -1 && userId == -1) {
			if (LogHelper.logEnabled) {
				System.out.println("没传这个人的ID怎么看这个人的群组列表");
			}
			finish();
		}

		setEnableRefresh(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the same two receivers that onCreate registered.
		localBroadcastManager.unregisterReceiver(dropGroupReceiver);
		localBroadcastManager.unregisterReceiver(changeInfoReceiver);
		dropGroupReceiver = null;
		localBroadcastManager = null;
		changeInfoReceiver = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load starts here, after the adapter is attached.
		getListView().setAdapter(adapter);
		if (listType == 1) {
			taskRunner.loadGroups(getActivity(), userId, new ArrayList<GroupBaseData>());
		}else {
			taskRunner.loadGroups(getActivity(), null, new ArrayList<GroupBaseData>());
		}
		manualRefresh2(true);
	}

	/**
	 * Keeps one task at a time. A load request starts a new task only when
	 * CommonUtil.isTaskFinished reports the previous one finished; otherwise the request is
	 * dropped.
	 */
	private class GroupListLoader {

		private GroupListTask task;

		public void loadGroups(Context context,Integer createHeId,List<GroupBaseData> currentData) {
			if (CommonUtil.isTaskFinished(task)) {
				task = new GroupListTask(context,createHeId,currentData,groupListCallback);
				task.executeN();
			}
		}
		
	}

}
