/*
 * Shows two CharmRankFragment tabs that differ only in the CHARM_OR_TUHAO_PERSON_RANK argument, 0
 * on the left and 1 on the right. It opens on the tab named by the caller's HOTPERSONHALL extra.
 * While LogHelper.logEnabled is set, the right title button leaves this screen for
 * ClearLocalCacheActivity.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybero.sns.android.anywhered.app.BaseTwoGroupActivity;
import com.cybero.sns.android.anywhered.fragment.CharmRankFragment;

public class HotPersonHallActivity extends BaseTwoGroupActivity {

	@Override
	public Fragment createLeftFragment() {
		Bundle contentBundle = new Bundle();
		contentBundle.putInt("CHARM_OR_TUHAO_PERSON_RANK", 0);
		CharmRankFragment left = new CharmRankFragment();
		left.setArguments(contentBundle);
		return left;
	}

	@Override
	public String getLeftTitle() {
		return "魅力榜";
	}

	@Override
	public Fragment createRightFragment() {
		Bundle contentBundle = new Bundle();
		contentBundle.putInt("CHARM_OR_TUHAO_PERSON_RANK", 1);
		CharmRankFragment right = new CharmRankFragment();
		right.setArguments(contentBundle);
		return right;
	}
	
	@Override
	public String getRightTitle() {
		return "土豪榜";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, index 0 selects the left tab.
		selectTab(getIntent().getIntExtra("HOTPERSONHALL", 0));
		
		// The button is hidden unless logging is enabled, matching the check in the click handler.
		if(LogHelper.logEnabled){
			showRightTitleButton(true);
			setRightTitleButtonText("切换服务器");
		}else{
			showRightTitleButton(false);
		}
	}

	@Override
	protected void onRightTitleButtonClicked(View v){
		if(LogHelper.logEnabled){
			// finish only marks this activity to close, so the startActivity after it still
			// launches the cache screen. The base handler then runs in either case.
			finish();
			startActivity(new Intent(HotPersonHallActivity.this, ClearLocalCacheActivity.class));
		} 
		super.onRightTitleButtonClicked(v);
	}
}
