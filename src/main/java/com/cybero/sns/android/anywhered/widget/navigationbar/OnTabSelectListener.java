package com.cybero.sns.android.anywhered.widget.navigationbar;

/**
 * Told when a tab of a NavigationBar is chosen, or chosen again.
 */
public interface OnTabSelectListener {

	void onTabSelected(int index, int oldIndex);

	void onTabReselected(int index);
}
