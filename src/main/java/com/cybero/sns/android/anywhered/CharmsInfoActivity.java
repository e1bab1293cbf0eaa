/*
 * Hosts a charm help fragment as the activity's default fragment and adds a right title button
 * that opens HotPersonHallActivity. The fragment is created in inflateLayout, and onCreate then
 * sets the title and shows the button.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.CharmHelpFragment;

public class CharmsInfoActivity extends MyFragmentActivity {

	private CharmHelpFragment fragment;

	@Override
	protected void inflateLayout() {
		fragment = new CharmHelpFragment();
		addDefaultFragment(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("魅力");
		setRightTitleButtonText("红人馆");
		showRightTitleButton(true);
	}

	@Override
	protected void onRightTitleButtonClicked(View v) {
		super.onRightTitleButtonClicked(v);
		Intent intent = new Intent(CharmsInfoActivity.this, HotPersonHallActivity.class);
		// The hall activity receives the "HOTPERSONHALL" extra set to 0.
		intent.putExtra("HOTPERSONHALL", 0);
		startActivity(intent);
	}
}
