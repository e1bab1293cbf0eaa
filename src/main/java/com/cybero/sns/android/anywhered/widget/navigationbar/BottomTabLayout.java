/*
 * Lays out the collected tabs in one horizontal row that fills this view, replacing whatever was
 * shown before. It then hands the same tab list to a new NavigationBar, which checks tab 0 and
 * wires up the taps.
 */
package com.cybero.sns.android.anywhered.widget.navigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom bar: builder().addTab(...).build() lays the tabs out side by side, in equal widths,
 * and returns the NavigationBar that drives them.
 */
public class BottomTabLayout extends FrameLayout {

	public BottomTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Builder builder() {
		return new Builder();
	}

	/**
	 * An inner class so that build can use the layout's context and replace its children.
	 */
	public class Builder {

		private final List<BaseTabItem> mTabs = new ArrayList<BaseTabItem>();

		public Builder addTab(BaseTabItem tab) {
			mTabs.add(tab);
			return this;
		}

		public NavigationBar build() {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (BaseTabItem tab : mTabs) {
				// Width 0 with weight 1 splits the row evenly: four tabs take a quarter each.
				row.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			removeAllViews();
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			return new NavigationBar(mTabs);
		}
	}
}
