/*
 * Shows the members of one group and lets a group admin, or the fragment in edit mode, remove a
 * member with a long press. The first list comes from the intent's group parcel or from
 * newInstance, and GroupBasicInfoTask then reloads it by the chat-group id. Loading and removal
 * both report to one callback and are told apart by handles 171 and 173. After a successful
 * removal, that one member is deleted from the local GroupStore and the list reloads from the
 * server. A local refresh broadcast also reloads the list. onCreate builds the task runner and
 * adapter that onViewCreated uses.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.tasks.GroupBasicInfoTask;
import com.cybero.sns.android.anywhered.tasks.RemoveGroupMemberTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.GroupStore;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.UserListAdapter;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.GroupDetailData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberFragment extends RefreshableListFragment {

	private MemberTaskRunner taskRunner;

	private UserListAdapter adapter;
	
	private boolean isAdmin;
	
	private LocalBroadcastManager localBroadcastManager;
	
	/**
	 * Used for the removal request and for the local delete. It comes from newInstance, or from
	 * EXTRA_GROUP_ID when the intent has it.
	 */
	private Integer groupId;
	
	/**
	 * Read only from the intent. It keys every member load and stays null when the extra is
	 * absent.
	 */
	private String easemobGroupId;
	
	/**
	 * One parameter object is reused for every removal. The dialog fills it just before the task
	 * starts, and it is set to null in onDestroy.
	 */
	private GroupBaseParam removeMemberParam = new GroupBaseParam();
	
	/**
	 * The list last given to the adapter; it is replaced whenever handle 171 returns.
	 */
	private List<UserData> members;

	/**
	 * Carries the long-pressed user's id to the confirm button and, once removal succeeds, to the
	 * local delete.
	 */
	private Integer selectedUserId;
	
	private boolean debugEnabled = LogHelper.logEnabled;

	/** Set by UserGroupMemberListActivity's "移除群成员": a long press then removes a member. */
	private boolean editMode = false;

	/**
	 * For UserGroupMemberListActivity, which hands over the members and the group id itself; the
	 * intent extras read in onCreate still take precedence.
	 */
	public static GroupMemberFragment newInstance(List<UserData> members, int groupId) {
		GroupMemberFragment fragment = new GroupMemberFragment();
		fragment.members = members;
		fragment.groupId = groupId;
		return fragment;
	}

	public List<UserData> getMembers() {
		return members;
	}

	/** Adds the members just invited (UserGroupAddMemberActivity's result) to the list. */
	public void updateMembers(List<UserData> added) {
		// A null list is replaced so that members invited before any load can still be added.
		if (members == null) {
			members = new ArrayList<UserData>();
		}
		members.addAll(added);
		((ItemListAdapter) adapter).setItems(members);
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	private TaskCallback callback = new TaskCallback() {

		@Override
		public void onResult(int handleId, Object result, Exception error)
				throws Exception {
			// A null result gets the connection-failure toast for either handle.
			if (result != null) {
				if (handleId == 171) {
					GroupDetailData data = (GroupDetailData) result;
					// On an empty or null member list the adapter keeps its previous rows, but the
					// field now holds the new value. onLoadComplete gets true only when more than
					// 20 members arrive. For example, 35 gives true and 8 gives false.
					members = data.getMembers();
					if (members != null && members.size() > 0) {
						((ItemListAdapter) adapter).setItems(members);
						if (members.size()<=20) {
							onLoadComplete(false);
						}else {
							onLoadComplete(true);
						}
					} else {
						onLoadComplete(false);
					}
				}else if (handleId == 173) {
					// Removal succeeds only when the result text equals "success"; otherwise the
					// server's description is shown.
					BaseData data = (BaseData) result;
					if ("success".equals(data.getResult())) {
						Toast.makeText(getActivity(), "您已成功删除该成员", Toast.LENGTH_SHORT).show();
						
						GroupStore groupDao = new GroupStore(mAnywhered);
						//就删除这一个组员的信息
						groupDao.deleteGroupMember(groupId, selectedUserId);
						refresh2();
					} else {
						Toast.makeText(getActivity(), data.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(getActivity(), "连接服务器失败，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}

	};
	
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			refresh2();
		}
	}; 

	@Override
	public void refresh2() {
		super.refresh2();
		taskRunner.loadMembers();
	}

	@Override
	public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
		// Opens the profile screen with the member's photo, id and the whole UserData parcel.
		super.onListItemClick(l, v, position, id);

		UserData selectedUser = (UserData) adapter.getItem(position);
		if (selectedUser != null) {
			Intent intent = new Intent(getActivity(),FriendAndStrangerInfoActivity.class);
			intent.putExtra(Anywhered.EXTRA_USER_PHOTO, selectedUser.getPhoto());
			intent.putExtra(Anywhered.EXTRA_USER_ID, selectedUser.getId());
			intent.putExtra(Anywhered.EXTRA_USER_PARCEL, selectedUser);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		super.onListItemLongClick(parent, view, position, id);
		// 群主删除群成员
		if (!isAdmin && !editMode) {
			return false;
		}

		final UserData user = (UserData) adapter.getItem(position);
		if (user == null) {
			return false;
		}

		// The row at position 0 is never offered for removal.
		if (position == 0) {
			return false;
		}
		selectedUserId = user.getId();
		CustomDialog.Builder builder = new CustomDialog.Builder(
				getActivity());
		builder.setMessage("确定删除此成员?");
		builder.setTitle("注意");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This local list of ids shadows the members field. It holds only the
						// selected id.
						List<Integer> members = new ArrayList<Integer>();
						members.add(selectedUserId);
						removeMemberParam.setGroupId(groupId);
						removeMemberParam.setMembers(members);
						taskRunner.removeMember();
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
		// Returns true so the long press counts as handled.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		localBroadcastManager = LocalBroadcastManager
				.getInstance(mAnywhered);
		
		localBroadcastManager.registerReceiver(refreshReceiver,
				new IntentFilter("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_REFRESH"));
		
		Intent intent = getActivity().getIntent();

		if (intent.getExtras() != null
				&& intent.getExtras().containsKey(Anywhered.EXTRA_GROUP_ID)) {
			groupId = (Integer) intent.getExtras().get(Anywhered.EXTRA_GROUP_ID);
		}
		
		if (intent.getExtras() != null
				&& intent.getExtras().containsKey(Anywhered.EXTRA_GROUP_PARCEL)) {
			GroupDetailData groupData = (GroupDetailData) intent.getExtras().get(Anywhered.EXTRA_GROUP_PARCEL);
			if (groupData != null) {
				members = groupData.getMembers();
			}
		}

		if (intent.getExtras() != null
				&& intent.getExtras().containsKey(Anywhered.EXTRA_GROUP_ISADMIN)) {
			// The extra is unboxed straight into the primitive field.
			isAdmin = (Boolean) intent.getExtras().get(Anywhered.EXTRA_GROUP_ISADMIN);
		}

		if (intent.getExtras() != null
				&& intent.getExtras().containsKey(Anywhered.EXTRA_GROUP_HUANXINID)) {
			easemobGroupId = (String) intent.getExtras().get(Anywhered.EXTRA_GROUP_HUANXINID);
		}
		
		taskRunner = new MemberTaskRunner();

		adapter = new UserListAdapter(getActivity(), getMyApplication(),
				false);
		
		((ItemListAdapter) adapter).setItems(members);
		
		setEnableRefresh(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		taskRunner.cancelTasks();
		removeMemberParam = null;
		localBroadcastManager.unregisterReceiver(refreshReceiver);
		localBroadcastManager = null;
		refreshReceiver = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Paging is turned off, so all members come in one load.
		setEnableQueryMore(false);
		getListView().setAdapter(adapter);
		taskRunner.loadMembers();
		manualRefresh2(true);
	}

	private class MemberTaskRunner {

		private GroupBasicInfoTask infoTask;

		private RemoveGroupMemberTask removeTask;

		public void loadMembers() {
			if (debugEnabled) {
				Log.d("GroupMemberFragment", "startGetGroupBasicInforTask");
			}


			// A new info task starts only when the previous one is reported finished; otherwise
			// the request is dropped.
			if (CommonUtil.isTaskFinished(infoTask)) {
				infoTask = new GroupBasicInfoTask(easemobGroupId,
						callback);
				infoTask.executeN();
			} 
		}

		public void removeMember() {
			if (debugEnabled) {
				Log.d("GroupMemberFragment",
						"startRemoveGroupMemberTask");
			}

			if (CommonUtil.isTaskFinished(removeTask)) {
				removeTask = new RemoveGroupMemberTask(getActivity(),
						callback, removeMemberParam);
				removeTask.executeN();
			}

		}

		public void cancelTasks() {
			CommonUtil.isTaskFinished(infoTask);
			CommonUtil.isTaskFinished(removeTask);
		}

	}

}
