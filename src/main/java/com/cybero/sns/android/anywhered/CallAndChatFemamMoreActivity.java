/*
 * Menu screen with two rows built in code: cash exchange and call history. Each row opens its own
 * activity.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.SettingItemView;

public class CallAndChatFemamMoreActivity extends MyFragmentActivity {
	
	private LinearLayout contentLayout;
	private SettingItemView cashButton,historyButton;
	

	@Override
	protected void inflateLayout() {
		addContentView(R.layout.activity_callandchat_feman_more);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("聊电话赚钱");
		// Both layouts fill the width; lParams1 has zero margins on all sides, and lParams2 has a
		// 20 dp top margin.
		LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams1.setMargins(CommonUtil.dpToPx(this, 0), 0, CommonUtil.dpToPx(this, 0), 0);
		LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams2.setMargins(CommonUtil.dpToPx(this, 0), CommonUtil.dpToPx(this, 20), CommonUtil.dpToPx(this, 0), 0);
		contentLayout = (LinearLayout) findViewById(R.id.ContaindLayout);
		cashButton = new SettingItemView(this, R.drawable.score_scorehistory_img, "兑换现金", true, false, R.drawable.all_input_hall_new, 0, 0);
		contentLayout.addView(cashButton,lParams1);
		// Fixed ids let the shared click listener tell the two rows apart.
		cashButton.setId(601);
		historyButton = new SettingItemView(this, R.drawable.score_scorechangeth_img, "通话记录", true, false, R.drawable.all_input_hall_new, 0, 0);
		contentLayout.addView(historyButton,lParams1);
		historyButton.setId(602);
		historyButton.setOnClickListener(clickListener);
		cashButton.setOnClickListener(clickListener);
		
		
	}
	
	/**
	 * Compares the clicked view's id with each row's id; history opens the call log and cash opens
	 * the cash extraction screen.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if (arg0.getId() == historyButton.getId()) {
			
				Intent intent = new Intent(CallAndChatFemamMoreActivity.this , CallAndChatHistoryActivity.class);
				startActivity(intent);
			}else if (arg0.getId() == cashButton.getId() ) {

				Intent intent = new Intent(CallAndChatFemamMoreActivity.this, ExtractCashActivity.class);
				startActivity(intent);
			}
		
		}
	};
	
}
