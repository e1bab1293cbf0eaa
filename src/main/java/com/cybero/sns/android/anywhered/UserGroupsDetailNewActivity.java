/*
 * Group details screen: hosts a GroupDetailFragment for the group id in the intent and closes at
 * once when the id is missing. The title button starts disabled and only responds after
 * enableRightButton is called. A tap then asks a logged-out user (id 0) to log in, or shows the
 * pop menu, whose items buildPopMenu fills according to the fragment's group status. Selecting
 * chat opens a group chat with the fragment's group; selecting report opens the report dialog.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.model.MsgCounts;
import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.GroupDetailFragment;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.easemob.chatchange.activity.ChatMsgActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>类描述：(群详情) </p> 
 * @ClassName: UserGroupsDetailNewActivity
 */
public class UserGroupsDetailNewActivity extends  BaseFragmentActivity{
	
	/** 群ID */
	private int groupId;
	private GroupDetailFragment groupFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("群组详情");
		setRightTitleButtonText("");
		setRightTitleButtonImage(2130838792);
		setRightTitleButtonEnabled(false);
		showRightTitleButton(true);
		
		
	}
	
	@Override
	protected void inflateLayout() {
		Intent i = this.getIntent();

		// 群ID
		this.groupId = i.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID", 0);
		// An id of 0 means the extra was absent; no fragment is added in that case.
		if (this.groupId != 0) {
			groupFragment = GroupDetailFragment.newInstance(groupId);

			this.addDefaultFragment(groupFragment);
		} else {
			this.finish();
		}
	}
	
	@Override
	protected void onRightTitleButtonClicked(View source) {
		if(PreferenceCacheHelper.getUserId(UserGroupsDetailNewActivity.this)==0){
			DialogHelper.showLoginDialog(UserGroupsDetailNewActivity.this);
		}else{
			showPop();
		}
	}
	
	public final void buildPopMenu() {
		List<MsgCounts> items = new ArrayList<MsgCounts>();
		// Status 3 offers only report; any other status, or no fragment yet, adds chat before
		// report. Codes 10 and 17 are the values onMenuItemSelect matches.
		if (groupFragment !=null && groupFragment.getGroupStatus() == 3) {
			MsgCounts item1 = new MsgCounts();
			item1.setCode(17);
			item1.setName("举报");
			items.add(item1);
		} else {
			MsgCounts item1 = new MsgCounts();
			item1.setCode(10);
			item1.setName("聊天");
			items.add(item1);
			MsgCounts item2 = new MsgCounts();
			item2.setCode(17);
			item2.setName("举报");
			items.add(item2);
		}
		
		this.mPopMenu.setPopMenuItems(items);
	}
	
	@Override
	protected void onMenuItemSelect(int itemId) {
		// Both items read the group from the fragment, so they need the fragment's group to be
		// loaded by the time the menu is used.
		if (itemId == 10) {
			Intent intent = new Intent(this,ChatMsgActivity.class);
			intent.putExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID",groupFragment.getGroup().getId());
			intent.putExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_NAME",groupFragment.getGroup().getGrpName());
			intent.putExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_PHOTO",groupFragment.getGroup().getPhoto());
			intent.putExtra("chatType", 2);
			startActivity(intent);
		} else if (itemId == 17) {
			DialogHelper.showChatInformDialog(this, (short)4, groupFragment.getGroup().getId(), null);
		}
	}
	
	
	public final void enableRightButton(){
		this.setRightTitleButtonEnabled(true);
	}

}
