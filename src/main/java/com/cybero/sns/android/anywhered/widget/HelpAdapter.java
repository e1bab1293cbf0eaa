/*
 * Shows help entries as title and content rows, inflating help_item only when no tagged view can
 * be reused and keeping both text views in a HelpViewHolder tag.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.ixvodex.hissian.result.HelpData;

/**
 * 帮助列表适配器
 * 
 */
public class HelpAdapter extends ItemListAdapter<HelpData> {
     public LayoutInflater inflater;
	public HelpAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HelpData item = this.getItem(position);
		HelpViewHolder holder;

		// A view without a tag is rebuilt like a missing one, so the cast below is only tried on
		// tagged views.
		if (convertView == null || convertView.getTag() == null) {
			holder = new HelpViewHolder();
			convertView = inflater.inflate(R.layout.help_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.HelpTitle);
			holder.contentView = (TextView) convertView.findViewById(R.id.HelpContent);
			convertView.setTag(holder);
		} else {
			holder = (HelpViewHolder) convertView.getTag();
		}
		
		// A null item leaves the texts unchanged, so a recycled row keeps what it showed before.
		if (item != null) {
			holder.titleView.setText(item.getTitle());
			holder.contentView.setText(item.getContent());
		}

		return convertView;
	}

	public static class HelpViewHolder {
		TextView titleView;
		TextView contentView;
	}

}
