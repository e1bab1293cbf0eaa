/*
 * End-of-call screen: it shows CallScoreFragment and a report button. The cached call id is used
 * as the report content, and the id is cleared on back and when the screen is destroyed.
 */
package com.cybero.sns.android.anywhered;

import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.CallScoreFragment;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;

/**
 * 通话结束页
 *
 */
public class CallOverScoreActivity extends MyFragmentActivity {

	private String reportContent;
	@Override
	protected void inflateLayout() {
		this.setTitle("通话结束");
		this.setRightTitleButtonText("举报");
		this.showRightTitleButton(true);
		addDefaultFragment(new CallScoreFragment());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the cached call id so a later report does not reuse this call's id.
		PreferenceCacheHelper.setCallAndChatCallId(this, null);
	}
	
	@Override
	protected void onLeftTitleButtonClicked(View view) {
		super.onLeftTitleButtonClicked(view);
		PreferenceCacheHelper.setCallAndChatCallId(this, null);
	}
	
	/**
	 * 右键举报按钮点击事件
	 */
	@Override
	protected void onRightTitleButtonClicked(View view) {
		super.onRightTitleButtonClicked(view);
		// An empty or missing call id is reported as an empty string.
		if (CommonUtil.isNullOrEmpty(PreferenceCacheHelper.getCallAndChatCallId(CallOverScoreActivity.this))) {
			reportContent = "";
		} else {
			reportContent = PreferenceCacheHelper.getCallAndChatCallId(CallOverScoreActivity.this);
		}
		DialogHelper.showInformDialog(CallOverScoreActivity.this, Short.valueOf((short) 5), reportContent, false);
	}

}
