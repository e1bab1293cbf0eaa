/*
 * Builds the tab screen and switches between its two fragments. inflateLayout stacks a 44dp row of
 * two equal-width text tabs over a frame that takes the remaining height, then calls
 * setCurrentTab(0). setCurrentTab creates a tab's fragment on its first visit, hides the other
 * fragment and shows the chosen one in one transaction. It then tells MyFragmentActivity the
 * current fragment and restyles both tabs. inflateLayout must run before any setCurrentTab call,
 * because that call needs mFrameId and both tab views.
 */
package com.cybero.sns.android.anywhered.app;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;

/**
 * A title-bar screen with two tabs over one content frame: the friends' tab (shown first) and the
 * user's own tab. Each tab's fragment is made once by the subclass and kept.
 */
public abstract class BaseTabActivity extends MyFragmentActivity {

	private TextView mFriendTab;
	private TextView mMyTab;
	private Fragment mFriendFragment;
	private Fragment mMyFragment;
	/**
	 * Starts at -1 so that the first setCurrentTab(0), made from inflateLayout, is not skipped as
	 * a repeat of the current tab.
	 */
	private int mCurrentTab = -1;
	private int mFrameId;

	public abstract Fragment createFriendShareFragment();

	public abstract String getFriendTabTitle();

	public abstract Fragment createMyShareFragment();

	public abstract String getMyTabTitle();

	@Override
	protected void inflateLayout() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout tabs = new LinearLayout(this);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		mFriendTab = createTab(getFriendTabTitle(), 0);
		mMyTab = createTab(getMyTabTitle(), 1);
		LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		tabs.addView(mFriendTab, tabParams);
		tabs.addView(mMyTab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		root.addView(tabs, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, applyDIP(44)));

		FrameLayout frame = new FrameLayout(this);
		// Fragments are added to the frame by its id, so the frame needs one even though it is
		// built in code.
		mFrameId = View.generateViewId();
		frame.setId(mFrameId);
		// A height of 0 with weight 1 gives the frame all the height left below the tab row.
		root.addView(frame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addContentView(root);

		setCurrentTab(0);
	}

	private TextView createTab(String title, final int index) {
		TextView tab = new TextView(this);
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentTab(index);
			}
		});
		return tab;
	}

	public void setCurrentTab(int index) {
		// Tapping the tab that is already shown changes nothing.
		if (index == mCurrentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment shown;
		Fragment hidden;
		// Only 0 selects the friends' tab; any other index selects the user's own tab.
		if (index == 0) {
			if (mFriendFragment == null) {
				mFriendFragment = createFriendShareFragment();
				// The fragment is added only on its first showing. Later switches only hide and
				// show it, so it keeps its views and state.
				transaction.add(mFrameId, mFriendFragment);
			}
			shown = mFriendFragment;
			hidden = mMyFragment;
		} else {
			if (mMyFragment == null) {
				mMyFragment = createMyShareFragment();
				transaction.add(mFrameId, mMyFragment);
			}
			shown = mMyFragment;
			hidden = mFriendFragment;
		}
		if (hidden != null) {
			transaction.hide(hidden);
		}
		transaction.show(shown);
		transaction.commit();
		// The hide and show are committed first, then the shown fragment is recorded as the
		// activity's current one.
		setCurrentFragment(shown);
		mCurrentTab = index;
		mFriendTab.setSelected(index == 0);
		mMyTab.setSelected(index == 1);
		// The selected tab takes the primary colour and the other turns gray, alongside the
		// selected state set above.
		mFriendTab.setTextColor(index == 0 ? getResources().getColor(R.color.colorPrimary) : Color.GRAY);
		mMyTab.setTextColor(index == 1 ? getResources().getColor(R.color.colorPrimary) : Color.GRAY);
	}
}
