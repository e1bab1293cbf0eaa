/*
 * Turns a flat list of items from LoadingAdapter into rows of equal-width cells for a list view,
 * with columnCount items per row. getCount reports rows, while getItemCount reports items. getView
 * builds or refills a LinearLayout row whose cells are tagged with their absolute item index, and
 * createItemView supplies or refreshes each cell's content. The shared cell listeners read that
 * tag to report item clicks and long clicks to the listeners set through the ItemClickBinder
 * methods.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.cybero.sns.android.anywhered.LogHelper;

public abstract class MultiColumnAdapter<T> extends LoadingAdapter<T> implements ItemClickBinder {

	/**
	 * Items per row; must be at least 1 because getCount divides by it, and recycled rows are
	 * assumed to hold this many cells.
	 */
	private int columnCount = 1;
	private LayoutParams cellLayoutParams;

	private AdapterView.OnItemClickListener onItemClickListener;
	private AdapterView.OnItemLongClickListener onItemLongClickListener;
	private Context context;

	public MultiColumnAdapter(Context context) {
		super(context);
		this.context = context;
		// Width 0 with weight 1 makes the cells split the row width equally; this one instance is
		// shared by every cell.
		cellLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		cellLayoutParams.weight = 1;
		cellLayoutParams.gravity = Gravity.CENTER;
	}

	private View.OnClickListener cellClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Object tag = v.getTag();

			// The tag is the absolute item index set in getView; cells past the last item in a
			// partial row are ignored, and the listener gets no parent view and an id of -1.
			if (onItemClickListener != null && tag != null) {
				int position = (Integer) tag;

				if (position < getItemCount()) {
					onItemClickListener.onItemClick(null, v, position, -1);
				}
			}

		}

	};

	private View.OnLongClickListener cellLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			boolean ret = false;
			Object tag = v.getTag();

			if (onItemLongClickListener != null && tag != null) {
				int position = (Integer) tag;

				if (position < getItemCount()) {
					ret = onItemLongClickListener.onItemLongClick(null, v,
							position, -1);
				}
			}

			return ret;
		}
	};

	public abstract View createItemView(int position, View view);

	@Override
	public void setSelectedIndex(int position) {
		// The argument is stored as the number of columns per row.
		this.columnCount = position;
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	public int getItemCount() {
		return super.getCount();
	}

	@Override
	public final int getCount() {
		int count = super.getCount();

		if (count == 0) {
			return 0;
		}

		// Rounds up so that a partial last row is counted: 7 items in 3 columns give 7/3+1 = 3
		// rows.
		if (count % columnCount != 0) {
			return count / columnCount + 1;
		}

		return count / columnCount;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// 如果convertView为空，则重新创建一个，并设listener
			LinearLayout row = new LinearLayout(context);

			row.setPadding(2, 0, 0, 2);
			row.setFocusable(true);

			for (int i = 0; i < columnCount; i++) {
				// Row 2 with 3 columns covers items 6, 7 and 8.
				int index = position * columnCount + i;

				LinearLayout cell = new LinearLayout(context);

				// 设置为可获取焦点
				cell.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				cell.setFocusable(true);
				cell.setGravity(Gravity.CENTER);

				cell.setClickable(true);
				cell.setTag(index);
				// 设置响应事件
				cell.setOnClickListener(cellClickListener);
				cell.setOnLongClickListener(cellLongClickListener);

				// Cells beyond the last item stay empty but still take their share of the width.
				if (index < getItemCount()) {

					View view = createItemView(index, null);
					if (view != null) {
						cell.addView(view);
					} else {
						LogHelper.Logger2.error(this,
								"getView(int position, View view)返回的是null，要检查一下   position = "
										+ index);
					}

				}

				row.addView(cell, cellLayoutParams);
			}

			return row;

		} else {
			LinearLayout row = (LinearLayout) convertView;
			for (int i = 0; i < columnCount; i++) {

				int index = position * columnCount + i;
				// Assumes the recycled row was built with the current columnCount, so child i
				// exists.
				LinearLayout cell = (LinearLayout) row.getChildAt(i);
				cell.setTag(index);

				View view = cell.getChildAt(0);

				if (index < getItemCount()) {

					if (cell.getVisibility() != View.VISIBLE) {
						cell.setVisibility(View.VISIBLE);
					}

					if (view == null) {
						// 创建子View
						view = createItemView(index, null);
						if (view != null) {
							cell.addView(view);
						} else {
							LogHelper.Logger2.error(this,
									"getView(int position, View view)返回的是null，要检查一下   position = "
											+ index);
						}

					} else {
						// The existing child is passed back for createItemView to refill, and the
						// returned view is ignored here.
						createItemView(index, view);
					}

				} else {
					if (view != null) {
						// Hidden rather than gone so the empty slot keeps its width; a cell that
						// never got a child stays visible but empty.
						cell.setVisibility(View.INVISIBLE);
					}
				}
			}

			return row;
		}

	}
}
