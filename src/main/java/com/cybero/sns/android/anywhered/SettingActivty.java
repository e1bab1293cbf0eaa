/*
 * Builds a settings menu in code: a vertical list of items for common settings, help, feedback and
 * switching service, each routed through onClick to its activity. The switch-service item is shown
 * only when logging is enabled; otherwise feedback is marked as the last item. A static reference
 * to the live instance is set in onCreate, cleared in onDestroy and exposed through getInstance.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.DataListItemView;
import com.umeng.analytics.MobclickAgent;

public class SettingActivty extends MyFragmentActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null when no settings
	 * screen is alive.
	 */
	private static SettingActivty instance = null;

	public static SettingActivty getInstance() {
		return instance;
	}

	private DataListItemView commonSettingItem;
	private DataListItemView helpItem;
	private DataListItemView feedbackItem;
	private DataListItemView switchServiceItem;
	private LinearLayout container;

	/**
	 * User type read from preferences. The value 0 sends the common-settings tap to the login
	 * check instead of opening system settings.
	 */
	int mode;

	@Override
	protected void inflateLayout() {
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setBackgroundColor(getResources().getColor(R.color.common_bg));
        container.setLayoutParams(lp);
        addContentView(container);

		// 用户类型
		mode = PreferenceCacheHelper.getUserType((Anywhered) getApplication());
		commonSettingItem = new DataListItemView(this, "常用设置", true);
		commonSettingItem.setOnClickListener(this);
		container.addView(commonSettingItem);

		helpItem = new DataListItemView(this, "新手帮助", true);
		helpItem.setOnClickListener(this);
		container.addView(helpItem);

		feedbackItem = new DataListItemView(this, "反馈意见", true);
		feedbackItem.setOnClickListener(this);
		container.addView(feedbackItem);
		
		switchServiceItem = new DataListItemView(this,"切换服务" , true);
		switchServiceItem.setOnClickListener(this);
		container.addView(switchServiceItem);
		switchServiceItem.setBottom(true);
		
		if (debugEnabled) {
			switchServiceItem.setVisibility(View.VISIBLE);
		} else {
			switchServiceItem.setVisibility(View.GONE);
			feedbackItem.setBottom(true);
		}
	}
	
	/**
	 * Captured from LogHelper.logEnabled when the activity object is constructed.
	 */
	private boolean debugEnabled = LogHelper.logEnabled;

	@Override
	public void onClick(View v) {
		// intent stays null when the login check handles the tap, so no activity is started.
		Intent intent = null;
		if (v == commonSettingItem) {
			MobclickAgent.onEvent(this, "left_fragment_setting_click", Anywhered.MCHANNEL);
			if (mode == 0) {
				DialogHelper.checkLoginAndRedirect(this);
			} else {
				intent = new Intent(this, SystemSettingActivity.class);
			}
		} else if (v == helpItem) {
			MobclickAgent.onEvent(this, "left_fragment_help_click", Anywhered.MCHANNEL);
			intent = new Intent(this, HelpActivity.class);
		} else if (v == feedbackItem) {
			MobclickAgent.onEvent(this, "left_fragment_feedback_click", Anywhered.MCHANNEL);
			intent = new Intent(this, FeedBackActivity.class);
		} else if (v == switchServiceItem) {
			// Switching service closes this screen first, then opens the cache-clearing activity.
			finish();
			intent = new Intent(this, ClearLocalCacheActivity.class);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("设置");
		instance = this;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

}
