/*
 * Presents two tabs of HotGroupListFragment that differ only in the HOST_OR_NEW_GROUPLIST
 * argument, 0 on the left and 1 on the right. It also adds a title-bar button for creating a
 * group. A VIP user passes through the complement redirect and the group-count limit before
 * reaching the create screen. Any other user gets a dialog offering to open membership instead.
 */
package com.cybero.sns.android.anywhered;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.BaseTwoGroupActivity;
import com.cybero.sns.android.anywhered.fragment.HotGroupListFragment;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.easemob.chatchange.widget.CustomDialog;

public class HotGroupActivity extends BaseTwoGroupActivity {

	@Override
	public Fragment createLeftFragment() {
		Bundle contentBundle = new Bundle();
		// Only this value differs between the two tabs; the right tab passes 1.
		contentBundle.putInt("HOST_OR_NEW_GROUPLIST", 0);
		HotGroupListFragment left = new HotGroupListFragment();
		left.setArguments(contentBundle);
		return left;
	}

	@Override
	public String getLeftTitle() {
		return "热门群组";
	}

	@Override
	public Fragment createRightFragment() {
		Bundle contentBundle = new Bundle();
		contentBundle.putInt("HOST_OR_NEW_GROUPLIST", 1);
		HotGroupListFragment right = new HotGroupListFragment();
		right.setArguments(contentBundle);
		return right;
	}
	
	@Override
	public String getRightTitle() {
		return "新建群组";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightTitleButtonImage(R.drawable.ic_title_more_selector);
		showRightTitleButton(true);
	}

	@Override
	protected void onRightTitleButtonClicked(View v) {
		// The base handler runs first, whichever branch follows.
		super.onRightTitleButtonClicked(v);
		if (PreferenceCacheHelper.isNewVip(this)) {
			// When redirectToComplement returns true nothing more happens here. Only a false
			// result lets the group limit be checked.
			if(!DialogHelper.redirectToComplement(this, true)){
				if(!CommonUtil.canCreateGroup(getMyApplication())){
					// A duration of 0 is Toast.LENGTH_SHORT, and the return keeps the create
					// screen from opening.
					Toast.makeText(this, "您当前VIP等级所能创建的群个数已达上限!", 0).show();
					return;
				}
				startActivity(new Intent(this, CreatGroupActivity.class));
			}
		}else{
			//直接开通吧
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			View viewGgTipVip = LayoutInflater.from(this).inflate(R.layout.dialog_no_title_vip, null);
			builder.setContentView(viewGgTipVip);	
			builder.setMessage("会员专属服务，您需要成为会员才能创建群组哦！请开通会员！");				
			builder.setTitle("注意");
			builder.setPositiveButton(getString(R.string.open_the_vip),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(HotGroupActivity.this,
									MemberShipActivity.class);
							// The membership screen receives the current user id and an origin
							// code of 15.
							intent.putExtra("orderFromUser", PreferenceCacheHelper.getUserId(HotGroupActivity.this));
							intent.putExtra("orderOrigin", 15);
							startActivity(intent);
							dialog.dismiss();
						}
					});

			builder.setNegativeButton(getString(R.string.continue_to_single),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The negative button only closes the dialog.
							dialog.dismiss();
						}
					});
			builder.create().show();			
		}
	}

}
