/*
 * Hosts GroupMemberFragment under the group members title. When the intent marks the viewer as a
 * group admin, it shows a right title button that opens ChoiceFriendActivity for the group id
 * taken from the intent.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.GroupMemberFragment;

public class GroupMemberActivity extends MyFragmentActivity {

	private Integer groupId;

	@Override
	protected void inflateLayout() {
		addDefaultFragment(new GroupMemberFragment());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("群成员");
		Intent intent = getIntent();
		if (intent != null
				&& intent.getBooleanExtra(Anywhered.EXTRA_GROUP_ISADMIN, false)) {
			showRightTitleButton(true);
			setRightTitleButtonEnabled(true);
			setRightTitleButtonImage(R.drawable.ic_title_more_selector);
		} else {
			showRightTitleButton(false);
		}
		// Without the extra, groupId stays null and is passed on as null.
		if (intent != null
				&& intent.getSerializableExtra(Anywhered.EXTRA_GROUP_ID) != null) {
			groupId = (Integer) intent
					.getSerializableExtra(Anywhered.EXTRA_GROUP_ID);
		}
	}

	@Override
	protected void onRightTitleButtonClicked(View view) {
		super.onRightTitleButtonClicked(view);
		Intent intent = new Intent(this, ChoiceFriendActivity.class);
		intent.putExtra(Anywhered.EXTRA_GROUP_ID, groupId);
		startActivity(intent);
	}

	@Override
	protected void onLeftTitleButtonClicked(View view) {
		// The left button returns result code 1, the same value that GroupInfoActivity treats as a
		// request to clear the chat.
		setResult(1);
		finish();
	}

}
