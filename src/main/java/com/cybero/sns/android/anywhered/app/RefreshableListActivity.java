/*
 * An activity base that takes the RefreshListView from the layout supplied by inflateLayout and
 * routes its pull-to-refresh and load-more callbacks to the overridable hooks refreshList and
 * queryMore2. It also routes item clicks and long clicks to onListItemClick and
 * onListItemLongClick, with positions corrected for the header row. A subclass overrides these
 * hooks, loads its data, and then calls onLoadComplete so the list can leave its loading state.
 */
package com.cybero.sns.android.anywhered.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cybero.sns.android.anywhered.AppConfig;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.baseview.RefreshListView;

/**
 * 可下拉刷新 、底部自动加载更多的ListActivity
 */
@SuppressLint("NewApi")
public class RefreshableListActivity extends CustomizedTitleActivity {
	protected RefreshListView refreshListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refreshListView = (RefreshListView) findViewById(R.id.BaseRefreshView);
		// If the layout lacks BaseRefreshView, no listeners are attached and the field stays null,
		// so setRefreshing and onLoadComplete do nothing and getListView returns null.
		if (refreshListView == null) {
			AppConfig.Logger2.error(this, "布局文件弄错了，对比一下RefreshableListActivity 中的 addContentView(R.layout.refreshable_listview)");
			return ;
		}
		refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}
			@Override
			public void onQueryMore() {
				queryMore2();
			}
		});
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// in header mode the first list row is the header, so positions are shifted by one
				if (headerMode == 1) {
					// Only rows 1..getGroupCount() are forwarded, each shifted down by one; for
					// example, position 3 reaches onListItemClick as 2, and position 0 is dropped.
					if(position>0 && (position-1)<refreshListView.getGroupCount()){
						onListItemClick(parent , view , position - 1 , id);
					}
				} else {
					onListItemClick(parent , view , position , id);
				}
			}
		});
		refreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (headerMode == 1) {
					// An unforwarded long click returns false, so the event is reported as not
					// handled.
					if(position>0 && (position-1)<refreshListView.getGroupCount())
						return onListItemLongClick(parent , view , position-1 , id);
					return false;
				} else {
					return onListItemLongClick(parent , view , position , id);
				}
			}
		});
	}
	/**
	 * Default load-more hook, called from onQueryMore; it only logs, so subclasses override it to
	 * fetch the next page.
	 */
	public void queryMore2(){
		if (AppConfig.logEnabled)
			Log.d("RefreshViewActivity", "execute method queryMore()");
	}
	/**
	 * Passes to the list view whether more pages exist; it is ignored if the list view was never
	 * found.
	 */
	public void onLoadComplete(boolean hasQueryMoreData){
		if(refreshListView != null)
			refreshListView.onTaskComplete(hasQueryMoreData);
	}
	/**
	 * Value 1 makes the click listeners subtract one from positions; any other value passes
	 * positions through unchanged.
	 */
	private int headerMode = 1;
	public void onListItemClick(AdapterView<?> parent, View view, int position,long id){
	}
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id){
		return false;
	}
	/**
	 * 需要刷新列表数据时调用
	 */
	public final void setRefreshing(boolean refresh){
		if(refreshListView != null){
			if (AppConfig.logEnabled)
				Log.d("RefreshViewActivity", "execute method manualRefresh()");
			refreshListView.setRefresh(refresh);
		}
	}

	/**
	 * Default pull-to-refresh hook, called from onRefresh; subclasses override it to reload data.
	 */
	public void refreshList() {
		if (AppConfig.logEnabled)
			Log.d("RefreshViewActivity", "execute method refresh()");
	}
	public ListView getListView(){
		return refreshListView;
	}
	/**
	 * The inflated layout must contain the BaseRefreshView id that onCreate looks up.
	 */
	@Override
	public View inflateLayout() {
		return mInflater.inflate(R.layout.refreshable_listview, null);
	}

}
