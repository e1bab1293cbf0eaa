/*
 * A two-tab screen with nearby people on the left and a share list on the right; the share
 * fragment is created with FRAGMENT_FLAG set to 2. The right title button, labelled "筛选", is shown
 * only on tab 0. Clicks on it go to the nearby fragment only while that tab is current.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.cybero.sns.android.anywhered.app.BaseTwoGroupActivity;
import com.cybero.sns.android.anywhered.fragment.BaseFragment;
import com.cybero.sns.android.anywhered.fragment.NearbyPeopleFragment;
import com.cybero.sns.android.anywhered.fragment.ShareListFragment;

public class NearbyActivity extends BaseTwoGroupActivity {
	private NearbyPeopleFragment nearbyFragment;
	private ShareListFragment shareFragment;
	
	@Override
	public Fragment createLeftFragment() {
		nearbyFragment = new NearbyPeopleFragment();
		return nearbyFragment;
	}

	@Override
	public void onTabChanged(int position) {
		if (position == 0) {
			showRightTitleButton(true);
		} else if (position == 1) {
			showRightTitleButton(false);
		} else {
			showRightTitleButton(false);
		}
	}

	@Override
	public String getLeftTitle() {
		return "附近";
	}

	@Override
	public Fragment createRightFragment() {
		shareFragment = new ShareListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(BaseFragment.FRAGMENT_FLAG, 2);
		shareFragment.setArguments(bundle);
		return shareFragment;
	}

	@Override
	public String getRightTitle() {
		return "分享";
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return getCurrentItem() == 0 ? false : true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightTitleButtonText("筛选");
	}
	
	@Override
	protected void onRightTitleButtonClicked(View v) {
		// nearbyFragment is the instance created in createLeftFragment.
		if (getCurrentItem() == 0) {
			nearbyFragment.onFragmentRightTitleClick();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	

}
