/*
 * Lays out square image cells in rows of colCount and handles every touch itself. A short touch
 * becomes an item click. When the grid is draggable, a long press lifts a cell that then follows
 * the finger. On release over another cell the child view is moved there, so child indices match
 * the from and to reported to the rearrange listener.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cybero.sns.android.anywhered.util.ImageLoader;

/**
 * A grid of square image cells, colCount to a row. A tap reports the cell to the item click
 * listener; when draggable, a long press lifts a cell, and dropping it on another cell moves it
 * there and reports the move to the rearrange listener. Resource tiles carry the tag Boolean.TRUE.
 */
public class DraggableGridView extends ViewGroup {

	public interface OnRearrangeListener {
		void onRearrange(int from, int to);
	}

	private int mColCount = 4;
	/**
	 * Share of a cell that the image fills; the rest is split evenly as padding around it.
	 */
	private float mChildRatio = 0.9f;
	private boolean mDraggable = true;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private OnRearrangeListener mOnRearrangeListener;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Cell under the finger at ACTION_DOWN, or -1; the long press lifts this cell.
	 */
	private int mTouchedIndex = -1;
	/**
	 * Lifted cell, or -1. While it is set, moves drag this cell and drawing puts it on top.
	 */
	private int mDraggedIndex = -1;
	/**
	 * Set once the finger passes the touch slop before any lift; a set flag rules out a tap.
	 */
	private boolean mMoved;

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			if (mTouchedIndex != -1) {
				mDraggedIndex = mTouchedIndex;
				View child = getChildAt(mDraggedIndex);
				child.setScaleX(1.1f);
				child.setScaleY(1.1f);
				invalidate();
			}
		}
	};

	public DraggableGridView(Context context) {
		this(context, null);
	}

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Without this, getChildDrawingOrder is never called, and the lifted cell could be drawn
		// under later cells.
		setChildrenDrawingOrderEnabled(true);
	}

	public int getColCount() {
		return mColCount;
	}

	public void setColCount(int colCount) {
		mColCount = colCount;
		requestLayout();
	}

	public float getChildRatio() {
		return mChildRatio;
	}

	public void setDraggable(boolean draggable) {
		mDraggable = draggable;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		mOnRearrangeListener = listener;
	}

	/** Width of one cell: the grid's width, or the screen's before the first layout, over colCount. */
	private int getCellSize() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		// 400 pixels of content and 4 columns give 100-pixel cells, 90-pixel images and 5 pixels
		// of padding on each side.
		return width / mColCount;
	}

	public int getImageSize() {
		return Math.round(getCellSize() * mChildRatio);
	}

	public int getImagePadding() {
		return (getCellSize() - getImageSize()) / 2;
	}

	public int getTrueImageSize() {
		return getImageSize();
	}

	public int getTrueImagePadding() {
		return getImagePadding();
	}

	public void addUrlItems(String[] urls, int backgroundRes, int defaultRes) {
		for (String url : urls) {
			addImage(url, backgroundRes, defaultRes);
		}
	}

	public void addResourceItems(Integer[] resIds, int backgroundRes, int defaultRes) {
		for (Integer resId : resIds) {
			ImageView view = addImage(resId, backgroundRes, defaultRes);
			view.setTag(Boolean.TRUE);
		}
	}

	public void setImages(Object[] urls, int backgroundRes, int defaultRes) {
		removeAllViews();
		for (Object url : urls) {
			addImage(url, backgroundRes, defaultRes);
		}
	}

	private ImageView addImage(Object url, int backgroundRes, int defaultRes) {
		ImageView view = new ImageView(getContext());
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (backgroundRes != -1) {
			view.setBackgroundResource(backgroundRes);
		}
		addView(view);
		ImageLoader.displayImage(getContext(), url, view, defaultRes, defaultRes, null);
		return view;
	}

	/** Drops the images and the cells. */
	public void recycle() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ImageView) {
				((ImageView) child).setImageDrawable(null);
			}
		}
		removeAllViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = (width - getPaddingLeft() - getPaddingRight()) / mColCount;
		int image = Math.round(cell * mChildRatio);
		int spec = MeasureSpec.makeMeasureSpec(image, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		// Rows round up: 5 cells in 4 columns take 2 rows, so the height is 2 cells plus the
		// vertical padding.
		int rows = (getChildCount() + mColCount - 1) / mColCount;
		int height = resolveSize(rows * cell + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = getCellSize();
		int image = getImageSize();
		int padding = (cell - image) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			int left = getPaddingLeft() + (i % mColCount) * cell + padding;
			int top = getPaddingTop() + (i / mColCount) * cell + padding;
			getChildAt(i).layout(left, top, left + image, top + image);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// The lifted cell is drawn last, over the others.
		if (mDraggedIndex == -1 || mDraggedIndex >= childCount) {
			return i;
		}
		if (i == childCount - 1) {
			return mDraggedIndex;
		}
		return i >= mDraggedIndex ? i + 1 : i;
	}

	private int indexAt(float x, float y) {
		int cell = getCellSize();
		int col = (int) ((x - getPaddingLeft()) / cell);
		int row = (int) ((y - getPaddingTop()) / cell);
		// The explicit padding checks are needed because the int cast truncates toward zero.
		// Without them, a point just left of or above the padding would map to column or row 0.
		if (x < getPaddingLeft() || y < getPaddingTop() || col >= mColCount) {
			return -1;
		}
		int index = row * mColCount + col;
		// Points past the last cell, including the empty end of the last row, give -1.
		return index < getChildCount() ? index : -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking every event keeps the image children from consuming touches, so all taps and
		// drags reach onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mMoved = false;
			mDraggedIndex = -1;
			// Each gesture starts with no lifted cell. The long press is scheduled only when the
			// grid is draggable and the touch landed on a cell.
			mTouchedIndex = indexAt(mDownX, mDownY);
			if (mDraggable && mTouchedIndex != -1) {
				postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mDownX;
			float dy = event.getY() - mDownY;
			if (mDraggedIndex != -1) {
				View child = getChildAt(mDraggedIndex);
				child.setTranslationX(dx);
				child.setTranslationY(dy);
				// Stops a scrolling parent from taking over the gesture while a cell is being
				// dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
				mMoved = true;
				removeCallbacks(mLongPress);
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPress);
			if (mDraggedIndex != -1) {
				int from = mDraggedIndex;
				int to = indexAt(event.getX(), event.getY());
				// drop runs before the move because it resets the child found at the old index.
				drop();
				if (to != -1 && to != from) {
					View child = getChildAt(from);
					// Removing and re-inserting the child shifts the cells in between: A B C D
					// with from 0 and to 2 becomes B C A D.
					removeViewAt(from);
					addView(child, to);
					if (mOnRearrangeListener != null) {
						mOnRearrangeListener.onRearrange(from, to);
					}
				}
			} else if (!mMoved && mTouchedIndex != -1 && mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(null, getChildAt(mTouchedIndex), mTouchedIndex, mTouchedIndex);
			}
			mTouchedIndex = -1;
			return true;
		// A cancel puts back any lifted cell without reporting a move.
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			drop();
			mTouchedIndex = -1;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void drop() {
		if (mDraggedIndex != -1) {
			View child = getChildAt(mDraggedIndex);
			child.setTranslationX(0);
			child.setTranslationY(0);
			child.setScaleX(1f);
			child.setScaleY(1f);
			mDraggedIndex = -1;
			invalidate();
		}
	}
}
