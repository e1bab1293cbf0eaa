/*
 * Activity that shows the refreshable_listview layout and turns the list's callbacks into hooks a
 * subclass can override. Pull-to-refresh goes to refresh3 and load-more goes to queryMore3. Clicks
 * and long clicks reach onListItemClick and onListItemLongClick after positions are adjusted for
 * the list's leading row.
 */
package com.cybero.sns.android.anywhered.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.baseview.RefreshListView;

public class RefreshMapViewActivity extends MyFragmentActivity {
	private RefreshListView refreshListView;
	/**
	 * In mode 1, position 0 is the refresh indicator and positions past the group count are the
	 * load-more row; any other mode passes positions through unchanged.
	 */
	private int listMode = 1;

	/**
	 * Called from the list's onQueryMore callback; here it only logs, and only when logging is
	 * enabled.
	 */
	public void queryMore3() {
		if (LogHelper.logEnabled) Log.d("RefreshViewActivity", "execute method queryMore()");
	}

	public void onListItemClick(AdapterView<?> l, View v, int pos, long id) {
	}

	public void refresh3() {
		if (LogHelper.logEnabled) Log.d("RefreshViewActivity", "execute method refresh()");
	}

	public boolean onListItemLongClick(AdapterView<?> l, View v, int pos, long id) {
		return false;
	}

	@Override
	public void inflateLayout() {
		// The base onCreate calls this, so the list already exists when this class's onCreate
		// looks it up.
		addContentView(R.layout.refreshable_listview);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		refreshListView = (RefreshListView) this.findViewById(R.id.BaseRefreshView);
		// If the expected view is missing, the error is logged and no listeners are attached.
		if (refreshListView == null) {
			LogHelper.Logger2.error(this,
			                       "布局文件弄错了，对比一下RefreshableListActivity 中的 addContentView(R.layout.refreshable_listview)");
			return;
		}
		refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onQueryMore() {
				queryMore3();
			}

			@Override
			public void onRefresh() {
				refresh3();
			}
		});
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				if (listMode == 1) {
					// With 5 groups, positions 0 and 6 are ignored, and positions 1 to 5 reach
					// onListItemClick as 0 to 4.
					if (position <= 0
							|| position - 1 >= refreshListView.getGroupCount()) {
						// 小于等于0的那么就是刷新圈
						// 大于groupCount的那就是加载更多圈
						return;
					} else {
						onListItemClick(parent, view,
						                position - 1,
						                id);
					}
				} else {
					onListItemClick(parent, view,
					                position,
					                id);
				}
			}
		});

		refreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
			                               int position, long id) {
				if (listMode == 1) {
					if (position <= 0
							|| position - 1 >= refreshListView.getGroupCount()) {
						// Returns false for the indicator rows, so the long click is not consumed.
						return false;
					} else {
						return onListItemLongClick(parent, view, position - 1, id);
					}
				} else {
					return onListItemLongClick(parent, view, position, id);
				}
			}
		});
	}
}
