/*
 * Shows another user's profile through OtherPersonCenterFragment, identified by either a user id
 * extra or a serialized UserData extra; without either one, the activity finishes. When the
 * profile is not the signed-in user's own, a "more" button appears in the title bar and its clicks
 * go to the fragment. Finishing flags the activity and clears the current fragment, and onStop
 * then removes the fragment with commitAllowingStateLoss.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.OtherPersonCenterFragment;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.UserData;

/**
 * 好友和陌生人信息activity
 */
public class FriendAndStrangerInfoActivity  extends MyFragmentActivity{
	private final static boolean debug = LogHelper.logEnabled;
	private int myUserId;
	private OtherPersonCenterFragment infoFragment;
	private boolean finishing=false;
	private boolean fromNewerGuide=false;
	@Override
	public void finish() {
		super.finish();
		// Must be set here for onStop to remove the fragment; onStop clears it again afterwards.
		finishing=true;
		setCurrentFragment(null);
	}

	@Override
	protected void inflateLayout() {
		infoFragment=new OtherPersonCenterFragment();
		addDefaultFragment(infoFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myUserId=PreferenceCacheHelper.getUserId(getApplication());
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			if(getIntent().getExtras().containsKey(Anywhered.EXTRA_USER_ID)){
				Integer userId =getIntent().getExtras().getInt(Anywhered.EXTRA_USER_ID);
				if(myUserId!=userId.intValue()){//不是自己的话添加右部更多按钮
					showRightTitleButton(true);
					setRightTitleButtonImage(R.drawable.ic_title_more_selector);
				}
				// NEWER_GUIDE is read only together with the user id extra, and it makes the back
				// key do nothing.
				if(getIntent().getExtras().containsKey("NEWER_GUIDE")){
					fromNewerGuide=true;
				}
			}else if(getIntent().getExtras().containsKey(Anywhered.EXTRA_USER_PARCEL)){
				UserData info=(UserData)getIntent().getExtras().getSerializable(Anywhered.EXTRA_USER_PARCEL);
				if(myUserId!=info.getId().intValue()){//不是自己的话添加右部更多按钮
					showRightTitleButton(true);
					setRightTitleButtonImage(R.drawable.ic_title_more_selector);
				}
			}else{
				finish();
			}

		}else{
			finish();
		}
	}
	
	@Override
	protected void onRightTitleButtonClicked(View v) {
		infoFragment.onFragmentRightTitleClick();
	}
	@Override
	public void onBackPressed() {
		if(!fromNewerGuide){
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		infoFragment = null;
		
		if (debug)
			System.out.println("离开他人页面,onDestroy");
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(finishing){
			if(infoFragment!=null&&infoFragment.isAdded()){
				getSupportFragmentManager().beginTransaction().remove(infoFragment).commitAllowingStateLoss();
				
			}
			finishing=false;
		}
		
	}
}
