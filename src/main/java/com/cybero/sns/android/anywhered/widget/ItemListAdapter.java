package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: holds one list of items (never null) and refreshes the view
 * when the list is replaced. Subclasses write getView.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected Context mContext;
	protected LayoutInflater inflater;
	protected LayoutInflater mInflater;
	protected List<T> dataList = new ArrayList<T>();

	public ItemListAdapter(Context context) {
		this.context = context;
		this.mContext = context;
		if (context != null) {
			this.inflater = LayoutInflater.from(context);
			this.mInflater = this.inflater;
		}
	}

	/**
	 * Replaces the items (null clears them) and refreshes the list.
	 */
	public void setItems(List<T> items) {
		dataList = items == null ? new ArrayList<T>() : items;
		notifyDataSetChanged();
	}

	public void setData(List<T> data) {
		setItems(data);
	}

	public void setList(List<T> list) {
		setItems(list);
	}

	public List<T> getItems() {
		return dataList;
	}

	public List<T> getData() {
		return dataList;
	}

	public List<T> getDataList() {
		return dataList;
	}

	public List<T> getList() {
		return dataList;
	}

	public List<T> getGroups() {
		return dataList;
	}

	public void setGroups(List<T> groups) {
		setItems(groups);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * The item at position, or null outside the list.
	 */
	@Override
	public T getItem(int position) {
		if (position < 0 || position >= dataList.size()) {
			return null;
		}
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empties the list.
	 */
	public void reset() {
		setItems(null);
	}

	/**
	 * Redraws every row, so that their pictures are asked for again.
	 */
	public void reload() {
		notifyDataSetChanged();
	}
}
