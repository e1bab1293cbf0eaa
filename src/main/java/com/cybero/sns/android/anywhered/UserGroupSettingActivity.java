package com.cybero.sns.android.anywhered;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cybero.sns.android.anywhered.app.AnywheredBaseActivity;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;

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
	 * Both listeners keep a reference to this activity.
	 */
	TaskCallback taskListener = new GroupSettingTaskListener(this);
	
	/**
	 * 点击事件监听器
	 */
	View.OnClickListener clickListener = new GroupSettingClickListener(
			this);

	/**
	 * No result is returned while pings is null.
	 */
	@Override
	public void finish() {
		if (settingState.pings != null) {
			Intent i = new Intent();
			i.putExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_PINGS", settingState.pings);
			// The exit flag is forwarded only when exitState is "2".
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
		// Any missing extra ends the activity. finish() does not return from onCreate, so the view
		// setup below still runs.
		if (groupId == 0 || pings == -1 || isme == 0) {
			this.finish();
		} else {
			settingState.groupId = intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID", 0);
			settingState.pings = intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_PINGS", 0);
			// isme 1 means owner, and any other non-zero value means a plain member.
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
		// The positive slot carries cancel and the negative slot carries confirm, so each listener
		// must stay paired with its label.
		builder.setPositiveButton("取消",  new CancelDialogListener(this));
		builder.setNegativeButton("确定", new ConfirmDialogListener(this));
		confirmDialog = builder.create();
		
		if (settingState.isOwner) {
			exitButton.setText("解散群组");
		} else {
			exitButton.setText("退出群组");
		}

		// Values other than 1 and 0 leave the layout's default icon.
		if (settingState.pings==1) {
			pingsIcon.setImageResource(2130838808);
		} else if (settingState.pings==0) {
			pingsIcon.setImageResource(2130838809);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Running and queued tasks are both cancelled so none outlives the activity.
		GroupSettingState.cancelTask(settingState.tasks);
		GroupSettingState.cancelTask(settingState.pendingTasks);
	}
	
}
