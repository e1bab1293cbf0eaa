/*
 * Group settings screen: reads the group id, pings flag and ownership from the launching intent
 * into a GroupSettingState, then wires the rows, pings switch and exit button to one click
 * listener. Toggling pings runs a SetMsgDisturbTask kept in state.tasks. Confirming the exit
 * dialog runs a DropGroupTask for the owner or a RemoveGroupMemberTask for a member, kept in
 * state.pendingTasks, so each kind of request runs one at a time. All results arrive in
 * GroupSettingTaskListener, which either updates pings or, after quitting, broadcasts the drop
 * action and closes the screen. finish reports the final pings value to the caller, plus exitState
 * "2" after quitting.
 */
package com.cybero.sns.android.anywhered;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.AnywheredBaseActivity;
import com.cybero.sns.android.anywhered.tasks.DropGroupTask;
import com.cybero.sns.android.anywhered.tasks.RemoveGroupMemberTask;
import com.cybero.sns.android.anywhered.tasks.SetMsgDisturbTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.params.GroupSettingParam;
import com.ixvodex.hissian.result.BaseData;

import java.util.ArrayList;

/** 
 * <p>类描述：(群设置) </p> 
 * @ClassName: UserGroupSettingActivity
 */

public class UserGroupSettingActivity extends AnywheredBaseActivity {
	
	static final boolean DEBUG = AppConfig.DEBUG;
	GroupSettingState settingState;
	RelativeLayout layoutInfo;
	RelativeLayout layoutPings;
	RelativeLayout layoutMembers;
	/** 解散群/退出群 Button */
	Button exitButton;
	/** 群 pings 设置开关 */
	ImageView pingsIcon;
	LocalBroadcastManager broadcastManager;
	/** 解散群/退出群确认对话框 */
	AlertDialog confirmDialog;
	
	/**
	 * Shared by all three tasks; the result type tells them apart.
	 */
	TaskCallback taskListener = new GroupSettingTaskListener(this);
	
	/**
	 * 点击事件监听器
	 */
	View.OnClickListener clickListener = new GroupSettingClickListener(
			this);

	@Override
	public void finish() {
		// pings is only set after the intent extras pass the check in onCreate, so a screen closed
		// for bad extras sets no result. The exit flag is added only when the group was quit or
		// dissolved.
		if (settingState.pings != null) {
			Intent i = new Intent();
			i.putExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_PINGS", settingState.pings);
			if (settingState.exitState!=null) {
				if(settingState.exitState.equals("2")){
					i.putExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_MYGROUPISEXIT", settingState.exitState);
				}
			}
			setResult(RESULT_OK, i);
		}
		super.finish();
	}

	@Override
	protected View inflateLayout() {
		return mInflater.inflate(2130903397, null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		settingState = new GroupSettingState(this);
		Intent intent = this.getIntent();
		
		int groupId = intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID", 0);
		int pings = intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_PINGS", -1);
		int isme = intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ISME", 0);
		// All three extras must be present: a missing group id or isme reads as 0, and a missing
		// pings reads as -1. Example: groupId 12, pings 0, isme 1 passes and makes the user the
		// owner; isme 2 also passes but makes him a plain member.
		if (groupId == 0 || pings == -1 || isme == 0) {
			this.finish();
		} else {
			settingState.groupId = intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID", 0);
			// pings has already been checked against -1, so the 0 default here is not used on this
			// path.
			settingState.pings = intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_PINGS", 0);
			if(intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ISME", 0)==1){
				settingState.isOwner=true;
			}else{
				settingState.isOwner=false;
			}
		}
		
		this.setTitle("群组设置");
		broadcastManager = LocalBroadcastManager.getInstance(this);
		
		layoutInfo = (RelativeLayout) this.findViewById(R.id.group_setting_member_layout);
		layoutPings = (RelativeLayout) this.findViewById(R.id.group_setting_pings_layout);
		layoutMembers = (RelativeLayout) this.findViewById(R.id.group_setting_info_layout);
		exitButton = (Button) this.findViewById(R.id.group_setting_exit_button);
		pingsIcon = (ImageView) this.findViewById(R.id.group_setting_pings_icon);
		
		layoutInfo.setOnClickListener(clickListener);
		layoutPings.setOnClickListener(clickListener);
		layoutMembers.setOnClickListener(clickListener);
		exitButton.setOnClickListener(clickListener);
		pingsIcon.setOnClickListener(clickListener);
		
		// The dialog is built once here, with its message fixed by isOwner, and is only shown
		// later from the exit button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (settingState.isOwner)
		{
			builder.setMessage("你确定要解散该群组么?");
		}
		else 
		{
			builder.setMessage("你确定要退出该群组么?");
		}
		
		builder.setTitle("提示");
		// The cancel label sits on the positive button and the confirm label on the negative one;
		// each listener follows its label, not its button position.
		builder.setPositiveButton("取消",  new CancelDialogListener(this));
		builder.setNegativeButton("确定", new ConfirmDialogListener(this));
		confirmDialog = builder.create();
		
		if (settingState.isOwner) {
			exitButton.setText("解散群组");
		} else {
			exitButton.setText("退出群组");
		}

		// 1 and 0 each pick an icon; any other pings value leaves the layout's own image.
		if (settingState.pings==1) {
			pingsIcon.setImageResource(2130838808);
		} else if (settingState.pings==0) {
			pingsIcon.setImageResource(2130838809);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both request slots are passed to cancelTask as the screen goes away; the returned flag
		// is not needed here.
		GroupSettingState.cancelTask(settingState.tasks);
		GroupSettingState.cancelTask(settingState.pendingTasks);
	}
	

	/**
	 * The group's settings as read from the launching intent, and the two requests this screen
	 * runs: the pings switch (tasks) and the quit or dissolve request (pendingTasks).
	 */
	static class GroupSettingState {
		final UserGroupSettingActivity activity;
		int groupId;
		Integer pings;
		boolean isOwner;
		/** "2" once the user has quit or dissolved the group. */
		String exitState;
		AsyncTask tasks;
		AsyncTask pendingTasks;

		GroupSettingState(UserGroupSettingActivity activity) {
			this.activity = activity;
		}

		/** True when no request is left running: none, finished, or cancelled now. */
		static boolean cancelTask(AsyncTask task) {
			return CommonUtil.isTaskFinished(task);
		}
	}

	/**
	 * The rows open the member list and the group details, the switch turns pings on or off and
	 * the exit button asks for confirmation.
	 */
	static class GroupSettingClickListener implements View.OnClickListener {
		private final UserGroupSettingActivity mActivity;

		GroupSettingClickListener(UserGroupSettingActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			GroupSettingState state = mActivity.settingState;
			if (v == mActivity.exitButton) {
				mActivity.confirmDialog.show();
			} else if (v == mActivity.layoutPings || v == mActivity.pingsIcon) {
				// A switch request that is still running blocks a new one, so a second tap cannot
				// send the same toggle again before the first result arrives.
				if (!GroupSettingState.cancelTask(state.tasks)) {
					Toast.makeText(mActivity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
					return;
				}
				GroupSettingParam param = new GroupSettingParam();
				param.setGroupId(state.groupId);
				// pings 1 shows the switch on; the request asks for the other state.
				param.setMsgDistrub(state.pings != null && state.pings == 1 ? 0 : 1);
				// Example: pings 1 sends 0, while pings 0 or null sends 1. The task is stored
				// before it starts so that the next tap sees it in the running check.
				SetMsgDisturbTask task = new SetMsgDisturbTask(param, mActivity.taskListener);
				state.tasks = task;
				task.executeN(new Void[0]);
			} else if (v == mActivity.layoutInfo) {
				// layoutInfo is bound to the member-row view, so it opens the member list and
				// passes whether this user owns the group.
				Intent intent = new Intent(mActivity, GroupMemberActivity.class);
				intent.putExtra(Anywhered.EXTRA_GROUP_ID, Integer.valueOf(state.groupId));
				intent.putExtra(Anywhered.EXTRA_GROUP_ISADMIN, state.isOwner);
				mActivity.startActivity(intent);
			} else if (v == mActivity.layoutMembers) {
				// layoutMembers is bound to the info-row view and opens the group details, which
				// need only the id.
				Intent intent = new Intent(mActivity, UserGroupsDetailNewActivity.class);
				intent.putExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID", state.groupId);
				mActivity.startActivity(intent);
			}
		}
	}

	/** The "取消" button of the quit/dissolve dialog. */
	static class CancelDialogListener implements DialogInterface.OnClickListener {
		private final UserGroupSettingActivity mActivity;

		CancelDialogListener(UserGroupSettingActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * The "确定" button of the quit/dissolve dialog: the owner dissolves the group, a member removes
	 * himself from it.
	 */
	static class ConfirmDialogListener implements DialogInterface.OnClickListener {
		private final UserGroupSettingActivity mActivity;

		ConfirmDialogListener(UserGroupSettingActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog closes first, even when a running request then blocks this one.
			dialog.dismiss();
			GroupSettingState state = mActivity.settingState;
			if (!GroupSettingState.cancelTask(state.pendingTasks)) {
				Toast.makeText(mActivity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The owner dissolves the whole group; a member sends a removal that names only his
			// own user id.
			if (state.isOwner) {
				DropGroupTask task = new DropGroupTask(mActivity, mActivity.taskListener, state.groupId);
				state.pendingTasks = task;
				task.executeN(new Void[0]);
			} else {
				GroupBaseParam param = new GroupBaseParam();
				param.setGroupId(state.groupId);
				ArrayList<Integer> members = new ArrayList<Integer>();
				members.add(PreferenceCacheHelper.getUserId(mActivity));
				param.setMembers(members);
				RemoveGroupMemberTask task = new RemoveGroupMemberTask(mActivity, mActivity.taskListener, param);
				state.pendingTasks = task;
				task.executeN(new Void[0]);
			}
		}
	}

	/**
	 * Results of the three requests: 178 pings switched, 173 quit, 174 (TYPE_DROP_GROUP) dissolved.
	 * Quitting or dissolving sets exitState to "2" and closes the screen.
	 */
	static class GroupSettingTaskListener extends TaskCallback {
		private final UserGroupSettingActivity mActivity;

		GroupSettingTaskListener(UserGroupSettingActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onResult(int type, Object result, Exception error) throws Exception {
			BaseData data = (BaseData) result;
			// A null result means the request failed before any reply, so the error is shown
			// instead.
			if (data == null) {
				ErrorToaster.showToast(mActivity, error);
				return;
			}
			if (!data.isSuccess()) {
				// A server failure shows its own description, or a generic retry message when that
				// description is empty.
				Toast.makeText(mActivity, TextUtils.isEmpty(data.getDesc()) ? "操作失败，请稍后重试" : data.getDesc(),
						Toast.LENGTH_SHORT).show();
				return;
			}
			GroupSettingState state = mActivity.settingState;
			if (type == 178) {
				// Flips pings by the same rule the request used (1 becomes 0, anything else
				// becomes 1), keeping pings in step with what was sent.
				state.pings = state.pings != null && state.pings == 1 ? 0 : 1;
				mActivity.pingsIcon.setImageResource(state.pings == 1 ? 2130838808 : 2130838809);
			} else if (type == 173 || type == TaskCallback.TYPE_DROP_GROUP) {
				// Setting exitState before finish makes finish add the exit flag to the result,
				// and the broadcast tells other local receivers that the group is gone.
				state.exitState = "2";
				mActivity.broadcastManager.sendBroadcast(new Intent("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_DROPGROUP"));
				mActivity.finish();
			}
		}
	}
}
