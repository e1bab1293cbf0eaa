/*
 * A RefreshListView that never intercepts touch events, so each gesture is passed down to the
 * child views under it.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cybero.sns.android.anywhered.app.baseview.RefreshListView;

public class ExtRefreshListView extends RefreshListView {

	public ExtRefreshListView(Context context) {
		super(context);
	}
	
	public ExtRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ExtRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false on every event means this list never takes over a gesture from its
		// children.
		return false;
	}

	
}
