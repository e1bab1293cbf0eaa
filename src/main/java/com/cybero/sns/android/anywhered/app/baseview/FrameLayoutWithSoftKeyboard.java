/*
 * A frame layout that hides the soft keyboard when a touch is lifted anywhere inside it after the
 * registered EditText has been tapped. Because the parent intercept runs before the child, the
 * field's own lift does not hide the keyboard. The field's listener marks the keyboard as shown,
 * and the next ACTION_UP passing through onInterceptTouchEvent hides it.
 */
package com.cybero.sns.android.anywhered.app.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class FrameLayoutWithSoftKeyboard extends FrameLayout {
	private boolean mSoftKeyboardIsShow;
	private EditText mCurInputView;
	private InputMethodManager mImm;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The flag is cleared after hiding, so the keyboard is hidden once per tap on the field.
		if (mCurInputView != null && mSoftKeyboardIsShow && ev.getAction() == MotionEvent.ACTION_UP) {
			mImm.hideSoftInputFromWindow(mCurInputView.getWindowToken(), 0);
			mSoftKeyboardIsShow = false;
		}
		// Defers to FrameLayout, so hiding the keyboard never takes events from child views.
		return super.onInterceptTouchEvent(ev);
	}
	
	public FrameLayoutWithSoftKeyboard(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	public FrameLayoutWithSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	public FrameLayoutWithSoftKeyboard(Context context) {
		super(context);
		mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void setCurInputView(EditText mCurInputView) {
		this.mCurInputView = mCurInputView;
		// The field must not be null. Returning false lets the EditText still handle the touch and
		// raise its keyboard.
		this.mCurInputView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mSoftKeyboardIsShow = true;
				}
				return false;
			}
		});
	}
	
}
