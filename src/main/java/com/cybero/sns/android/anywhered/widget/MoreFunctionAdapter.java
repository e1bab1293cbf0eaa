/*
 * Supplies two fixed entries, a red packet and a red packet chain, each drawn as an icon and label
 * chosen by position. Views are recycled through a tagged holder, and items carry no data objects.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;

/**
 * 聊天更多功能的适配器
 *
 */
public class MoreFunctionAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public MoreFunctionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Fixed at two, so getView only ever sees positions 0 and 1.
		return 2;//目前只有 红包功能
	}

	@Override
	public Object getItem(int position) {
		// Entries have no backing objects: getItem is always null and getItemId always 0, so click
		// handling must rely on the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreFunctionViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_function_item, null);
			holder = new MoreFunctionViewHolder();
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.chatMoreFuctionImage);

			holder.textView = (TextView) convertView
					.findViewById(R.id.chatMoreFuctionText);
			convertView.setTag(holder);
		} else {
			holder = (MoreFunctionViewHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.iconView.setImageResource(R.drawable.chat_morefunc_take_redpacket_selector);
			holder.textView.setText("红包");
		} else if (position == 1) {
			holder.iconView.setImageResource(R.drawable.chat_morefunc_take_solitaire_redpacket_selector);
			holder.textView.setText("红包接龙");
		}

		return convertView;
	}

	static class MoreFunctionViewHolder {
		ImageView iconView;
		TextView textView;
	}

}
