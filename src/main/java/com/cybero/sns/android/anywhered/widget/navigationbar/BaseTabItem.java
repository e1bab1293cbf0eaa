package com.cybero.sns.android.anywhered.widget.navigationbar;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One tab of a NavigationBar: it shows whether it is chosen, a count badge and a dot.
 */
public abstract class BaseTabItem extends FrameLayout {

	public BaseTabItem(Context context) {
		super(context);
	}

	public abstract void setChecked(boolean checked);

	/** 0 hides the badge. */
	public abstract void setBadgeCount(int count);

	public abstract void setDotVisible(boolean visible);
}
