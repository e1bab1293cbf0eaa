/*
 * A linear layout that hides the soft keyboard when a touch is lifted inside it after the
 * registered EditText has been tapped, in the same way as FrameLayoutWithSoftKeyboard. A touch
 * lifted within 20 px of an ignored view's bounds leaves the keyboard up and keeps the flag set,
 * so a later lift elsewhere still hides it. setCurInputView can also pass each touch on the field
 * to an optional caller listener.
 */
package com.cybero.sns.android.anywhered.app.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class LinearLayoutWithSoftKeyboard extends LinearLayout {
	private boolean mSoftKeyboardIsShow;
	private EditText mCurInputView;
	private InputMethodManager mImm;
	
	private ArrayList<View> mIgnoreViews; 
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (mIgnoreViews != null) {
				for (View v : mIgnoreViews) {
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					// The hit box is the view's bounds from getLocationOnScreen, widened by 20 px
					// on each side; a 50x40 view at (100,200) accepts x in 81..169 and y in
					// 181..259.
					if (ev.getX() > (location[0] - 20) && ev.getX() < (location[0] + v.getWidth() + 20) 
							&& ev.getY() > (location[1] - 20) && ev.getY() < (location[1] + v.getHeight() + 20)) {
						// Returns before hiding and leaves mSoftKeyboardIsShow true.
						return super.onInterceptTouchEvent(ev);
					}
				}
			}
			if (mCurInputView != null && mSoftKeyboardIsShow) {
				mImm.hideSoftInputFromWindow(mCurInputView.getWindowToken(), 0);
				mSoftKeyboardIsShow = false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public LinearLayoutWithSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	public LinearLayoutWithSoftKeyboard(Context context) {
		super(context);
		mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void setCurInputView(EditText mCurInputView, final OnTouchListener callBack) {
		this.mCurInputView = mCurInputView;
		this.mCurInputView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mSoftKeyboardIsShow = true;
				}
				// The callback's result is returned, so a callback that returns true stops the
				// EditText's own handling of the touch.
				return callBack != null ? callBack.onTouch(v, event) : false;
			}
		});
	}
	
	/**
	 * Keeps the given list itself; passing null turns off the exemption.
	 */
	public void setIgnoredView(ArrayList<View> viewList) {
		mIgnoreViews = viewList;
	}
	
}
