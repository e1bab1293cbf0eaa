package com.cybero.sns.android.anywhered.widget.navigationbar;

import android.view.View;

import java.util.List;

/**
 * Drives the tabs a BottomTabLayout shows: one is chosen at a time. Choosing a tab, by a tap or by
 * setSelect, tells the OnTabSelectListener; a tab the OnTabInterceptListener intercepts is told
 * to the listener but stays unchosen.
 */
public class NavigationBar {

	public interface OnTabInterceptListener {
		boolean isIntercept(int index);
	}

	private final List<BaseTabItem> mTabs;
	private int mSelected;
	private OnTabSelectListener mOnTabSelectListener;
	private OnTabInterceptListener mOnTabInterceptListener;

	NavigationBar(List<BaseTabItem> tabs) {
		mTabs = tabs;
		for (int i = 0; i < tabs.size(); i++) {
			final int index = i;
			tabs.get(i).setChecked(i == 0);
			tabs.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelect(index);
				}
			});
		}
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		mOnTabSelectListener = listener;
	}

	public void setOnTabInterceptListener(OnTabInterceptListener listener) {
		mOnTabInterceptListener = listener;
	}

	public void setSelect(int index) {
		if (index == mSelected) {
			if (mOnTabSelectListener != null) {
				mOnTabSelectListener.onTabReselected(index);
			}
			return;
		}
		int old = mSelected;
		if (mOnTabInterceptListener == null || !mOnTabInterceptListener.isIntercept(index)) {
			mTabs.get(old).setChecked(false);
			mTabs.get(index).setChecked(true);
			mSelected = index;
		}
		if (mOnTabSelectListener != null) {
			mOnTabSelectListener.onTabSelected(index, old);
		}
	}

	public void setBadgeCount(int index, int count) {
		mTabs.get(index).setBadgeCount(count);
	}

	public void setDotVisible(int index, boolean visible) {
		mTabs.get(index).setDotVisible(visible);
	}
}
