/*
 * Cycles through a copy of a list of lines, showing one at a time. startScroll posts a runnable
 * that, every three seconds, advances the index (wrapping to the start), sets that line, plays a
 * short slide-up and posts itself again. stopScroll clears the flag and removes the pending post.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line text view that shows its lines one after another, each sliding in from below.
 */
public class VerticalScrollSimTextView extends TextView {

	private static final long INTERVAL = 3000;
	private List<String> mList = new ArrayList<String>();
	private int mIndex;
	private boolean mScrolling;

	private final Runnable mNextLine = new Runnable() {
		@Override
		public void run() {
			// A run still queued after stopScroll, or one with an empty list, ends the cycle here
			// without reposting.
			if (!mScrolling || mList.isEmpty()) {
				return;
			}
			// Wraps past the end: with three lines, index 2 goes back to 0.
			mIndex = (mIndex + 1) % mList.size();
			showLine();
			postDelayed(this, INTERVAL);
		}
	};

	public VerticalScrollSimTextView(Context context) {
		super(context);
	}

	public VerticalScrollSimTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(List<String> list) {
		mList = new ArrayList<String>(list);
		mIndex = 0;
		if (!mList.isEmpty()) {
			setText(mList.get(0));
		}
	}

	public void startScroll() {
		// Clearing first leaves only one pending post, so repeated starts do not speed up the
		// cycle.
		stopScroll();
		mScrolling = true;
		postDelayed(mNextLine, INTERVAL);
	}

	public void stopScroll() {
		mScrolling = false;
		removeCallbacks(mNextLine);
	}

	private void showLine() {
		setText(mList.get(mIndex));
		// The new line starts one full view height below and moves up into place over 400 ms.
		TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(400);
		startAnimation(in);
	}
}
