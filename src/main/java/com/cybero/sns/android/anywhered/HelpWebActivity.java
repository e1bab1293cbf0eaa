/*
 * Hosts HelpActivity.HelpFragment under the title "新手帮助". The right button ("更多") opens a popup
 * menu of two items whose codes, 1 and 2, lead in onMenuItemSelect to About Us and User Agreement.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.model.MsgCounts;
import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpWebActivity extends BaseFragmentActivity {

	@Override
	protected void inflateLayout() {
		addDefaultFragment(new HelpActivity.HelpFragment());
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setTitle("新手帮助");
		setRightTitleButtonText("更多");
		showRightTitleButton(true);

		List<MsgCounts> lists = new ArrayList<MsgCounts>();

		MsgCounts aboutItem = new MsgCounts();
		// Each item's code must match a case in onMenuItemSelect; any other code is ignored there.
		aboutItem.setCode(1);
		aboutItem.setName("关于我们");
		lists.add(aboutItem);

		MsgCounts userAgreementItem = new MsgCounts();
		userAgreementItem.setCode(2);
		userAgreementItem.setName("用户协议");
		lists.add(userAgreementItem);

		setPopMenuItems(lists);
	}

	@Override
	protected void onMenuItemSelect(int itemId) {
		switch (itemId) {
		case 1:
			startActivity(new Intent(HelpWebActivity.this, AboutUsActivity.class));
			break;
		case 2:
			startActivity(new Intent(HelpWebActivity.this, UserAgreementActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRightTitleButtonClicked(View view) {
		// Opens the popup built from the items passed to setPopMenuItems in onCreate.
		showPop();
	}
}
