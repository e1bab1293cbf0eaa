/*
 * Backs a spinner with a list of strings, showing each one in the qtyTextView of a
 * send_gift_qty_spinner row; an item's id is its position.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;

import java.util.List;

/**
 * 数量微调列表适配器
 */

public class QtySpinnerAdapter extends BaseAdapter {

	/********************************************* 声明属性变量 ***************************************/
	private Context context;
	/**
	 * Kept by reference, and getCount and getView read it on each call.
	 */
	private List<String> items;

	public QtySpinnerAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and the convertView argument is overwritten, so rows
		// are never reused.
		convertView = LayoutInflater.from(this.context).inflate(R.layout.send_gift_qty_spinner, null);
		if (convertView != null) {
			TextView qtyTextView = (TextView) convertView.findViewById(R.id.qtyTextView);
			qtyTextView.setText(items.get(position).toString());
		}
		return convertView;
	}

}
