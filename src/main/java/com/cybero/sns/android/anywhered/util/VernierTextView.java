/*
 * Turns a vertical strip of 28 index characters into a touch scrubber. The touch listener
 * highlights the strip on press, passes presses and drags to a GestureDetector, and clears the
 * highlight on release. onDown and onScroll pass the current touch point to handleTouch, which
 * maps its y position to a character and notifies the IndexChangeListener only when that character
 * differs from the last one reported. Without a listener, touches are left unhandled and nothing
 * is highlighted.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;

public class VernierTextView extends TextView {

	private GestureDetector gestureDetector;

	/** 游标高度 */
	private int viewHeight = 0;

	/**
	 * Lowercase counterparts of the displayed rows, in the same order, so the row under the finger
	 * maps to the same array index.
	 */
	private char[] indexLetters;

	/** 保存游标变化监听器接口 */
	private IndexChangeListener listener;

	/** 记录上次更新的游标 */
	private char lastLetter = '?';

	public VernierTextView(Context context) {
		super(context);
		init(context);
	}

	public VernierTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public VernierTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** 设置对应游标变化监听器接口引用 */
	public void setOnLetterChangeListener(IndexChangeListener listener) {
		this.listener = listener;
	}

	/** 初始化 */
	private void init(Context context) {

		// gestureListener is a field initializer, so it is already set when the constructors call
		// init.
		gestureDetector = new GestureDetector(context, gestureListener);

		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		setClickable(true);
		setTextColor(0xff808080);

		// 游标 表
		indexLetters = new char[] { '?', '#', 'a', 'b', 'c', 'd', 'e', 'f',
				'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r',
				's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };
		// 设置游标
		setText("?\n#\nA\nB\nC\nD\nE\nF\nG\nH\nI\nJ\nK\nL\nM\nN\nO\nP\nQ\nR\nS\nT\nU\nV\nW\nX\nY\nZ");
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The height is measured on the first touch and reused for every later mapping.
				if (viewHeight == 0)
					viewHeight = v.getMeasuredHeight();
				if (listener == null)
					return false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					listener.onTouchReleased();
					VernierTextView.this.setBackgroundColor(0x00ffffff);
				} else {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						VernierTextView.this.setBackgroundResource(R.drawable.vernier_bg);
						if (LogHelper.logEnabled) {
							Log.d("VernierTextView", "==游标位置信息     相应事件y轴="+ (int)(event.getY()));
						}
					}
					// Every action other than ACTION_UP, including cancel, goes to the detector,
					// and its result is returned; ACTION_UP instead falls through to return true.
					return gestureDetector.onTouchEvent(event);
				}
				return true;
			}
		});
	}

	/** 事件处理 */
	private boolean handleTouch(MotionEvent e) {
		if (e != null && viewHeight != 0) {
			// Example: with viewHeight 560 and y 300, 300 / 560 * 28 = 15, which is 'n'; a y at or
			// below the bottom edge gives 28 or more and is ignored by the range check.
			int charIndex = (int) (e.getY() / (viewHeight) * indexLetters.length);
			if(LogHelper.logEnabled){
				Log.d("VernierTextView", "==游标位置信息     相应事件y轴="+ (int)(e.getY()));
				Log.d("VernierTextView", "==游标位置信息     对应游标数组下标="+ charIndex);
			}
			// Repeated reports of the same character are suppressed, and because lastLetter starts
			// as '?', a first touch on that row reports nothing.
			if (charIndex >= 0 && charIndex < indexLetters.length
					&& lastLetter != indexLetters[charIndex]) {

				lastLetter = indexLetters[charIndex];

				listener.onLetterChanged(lastLetter);
				if(LogHelper.logEnabled)Log.d("VernierTextView", "enclosing_method() updataList char="+lastLetter);
				return true;
			}
		}
		return false;
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			handleTouch(e);
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// e2 is the current move event, so the reported character follows the finger as it
			// drags.
			handleTouch(e2);
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	};

	/** 游标变化接口 */
	public interface IndexChangeListener {
		/** 游标改变 */
		void onLetterChanged(char letter);

		/** 手指抬起 */
		void onTouchReleased();
	}

}
