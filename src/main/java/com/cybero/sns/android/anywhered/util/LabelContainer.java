package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays label chips out in rows inside the given parent, wrapping to a new row when one is full.
 * Each chip's tag is its index, and a tap goes to onLabelClickListener as it was when the chip
 * was added.
 */
public class LabelContainer {

	public View.OnClickListener onLabelClickListener;

	private final FlowView mFlow;

	public LabelContainer(Context context, ViewGroup parent) {
		mFlow = new FlowView(context);
		parent.addView(mFlow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void addLabel(LabelItem item) {
		item.setTag(mFlow.getChildCount());
		item.setOnClickListener(onLabelClickListener);
		mFlow.addView(item);
	}

	public void removeLabel(int position) {
		mFlow.removeViewAt(position);
		for (int i = 0; i < mFlow.getChildCount(); i++) {
			mFlow.getChildAt(i).setTag(i);
		}
	}

	/** Rows of children, left to right, with a gap between chips and between rows. */
	private static class FlowView extends ViewGroup {

		private final int mGap;

		FlowView(Context context) {
			super(context);
			mGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					context.getResources().getDisplayMetrics());
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int x = mGap;
			int y = mGap;
			int rowHeight = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				if (x + child.getMeasuredWidth() + mGap > width && x > mGap) {
					x = mGap;
					y += rowHeight + mGap;
					rowHeight = 0;
				}
				x += child.getMeasuredWidth() + mGap;
				rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			}
			setMeasuredDimension(width, resolveSize(y + rowHeight + mGap, heightMeasureSpec));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int x = mGap;
			int y = mGap;
			int rowHeight = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x + child.getMeasuredWidth() + mGap > width && x > mGap) {
					x = mGap;
					y += rowHeight + mGap;
					rowHeight = 0;
				}
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
				x += child.getMeasuredWidth() + mGap;
				rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			}
		}
	}
}
