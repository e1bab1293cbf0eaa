/*
 * Shows every view of a ListAdapter in one horizontal LinearLayout inside a HorizontalScrollView,
 * with no view recycling. setAdapter moves the data observer to the new adapter, and each data
 * change rebuilds the whole row through fill.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views that scrolls sideways; it rebuilds when the adapter's data change,
 * and a tap on a view goes to the item click listener.
 */
public class HorizontialListView extends HorizontalScrollView {

	/**
	 * The scroll view's only child, which holds all the item views.
	 */
	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering keeps changes in the old adapter from refilling this row.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private void fill() {
		mRow.removeAllViews();
		// A null adapter leaves the row empty.
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// No convertView is passed, so the adapter builds each view anew on every fill.
			View view = mAdapter.getView(i, null, mRow);
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// The listener and the id are looked up at click time, and the parent is
						// passed as null.
						mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
					}
				}
			});
			mRow.addView(view);
		}
	}
}
