/*
 * Shows a fixed Chinese explanation of the group activity index ("群活跃指数"): what it is for and how
 * to raise it, in a TextView of the inflated layout.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.AnywheredBaseActivity;

public class GroupLevelExplanationActivity extends AnywheredBaseActivity {

	private TextView explanationView;
	
	/**
	 * Uses "\n" line breaks for paragraph spacing, because the TextView shows the text as given.
	 */
	private String explanationText = "群活跃指数，用来衡量群的活跃情况，群越活跃，该指数就越高\n\n群活跃指数高有什么用？\n\n1 指数越高，群成员上限越大。\n2 指数越高，群越高级，人气越旺，你越有面子。\n\n\n怎样提高群活跃指数？\n\n1 每天多聊天，越吹水越活跃，指数涨得越快。\n2 打造精品群资料、群分享，越多人看，群活力越足，指数涨得越快。\n3 多邀请群外好友加入你的群，群成员越多，群人气越高，指数涨得越快";
	
	@Override
	protected View inflateLayout() {
		View view = mInflater.inflate(2130903138, null);
		return view;
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setTitle("群活跃指数");

		explanationView = (TextView) findViewById(R.id.explanation_tv);
		explanationView.setText(explanationText);
	}
}
