/*
 * Two-tab share screen. The left tab lists friend shares (flag 1), and the right tab lists one
 * user's shares (flag 0) for the user passed in the intent, falling back to the cached current
 * user. An optional string extra "position" picks the starting tab. The title-bar button opens the
 * share composer unless the complement redirect takes over.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.cybero.sns.android.anywhered.app.BaseTwoGroupActivity;
import com.cybero.sns.android.anywhered.fragment.BaseFragment;
import com.cybero.sns.android.anywhered.fragment.ShareListFragment;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.UserData;

/**
 * 分享列表页面
 * 
 *
 */
public class ShareTabActivity extends BaseTwoGroupActivity {

	@Override
	public Fragment createLeftFragment() {
		Bundle b = new Bundle();
		b.putInt(BaseFragment.FRAGMENT_FLAG, 1);
		ShareListFragment slf = new ShareListFragment();
		slf.setArguments(b);
		return slf;
	}

	@Override
	public String getLeftTitle() {
		return "朋友分享";
	}

	@Override
	public Fragment createRightFragment() {
		Intent i = getIntent();
		UserData ud = null;
		if(i!=null && i.getExtras()!=null){
			ud = (UserData) i.getExtras().getSerializable(Anywhered.EXTRA_USER_PARCEL);
		}
		// Without a user in the extras, the stored current user fills in, so the right tab
		// defaults to the viewer's own shares.
		if(ud==null){
			ud = PreferenceCacheHelper.getUserData(this);
		}
		Bundle b = new Bundle();
		b.putInt(BaseFragment.FRAGMENT_FLAG, 0);
		b.putSerializable(Anywhered.EXTRA_USER_PARCEL, ud);
		ShareListFragment slf = new ShareListFragment();
		slf.setArguments(b);
		return slf;
	}

	@Override
	public String getRightTitle() {
		return "我的分享";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String index = this.getIntent().getStringExtra("position");
		// position is a string extra parsed to an int. An empty or missing value keeps the default
		// tab, and a non-numeric one makes parseInt throw.
		if(!TextUtils.isEmpty(index)){
			selectTab(Integer.parseInt(index));
		}
		setRightTitleButtonImage(R.drawable.ic_title_more_selector);
		setRightTitleButtonEnabled(true);
		showRightTitleButton(true);
	}
	
	@Override
	protected void onRightTitleButtonClicked(View v) {
		if (!DialogHelper.redirectToComplement(this, false)) {
			Intent intent = new Intent(this, ShareActivity.class);
			startActivity(intent);
		}
	}
}
