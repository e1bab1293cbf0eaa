/*
 * Single-choice list adapter for sections. Each row shows the section name and a check icon that
 * is visible only on the row at selectedIndex. setSelectedIndex stores the choice and refreshes
 * the list so the icon moves to the new row.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.model.Section;

public class VocationAdapter extends LoadingAdapter<Section> {

	/**
	 * -1 means no row is selected, because no list position equals it.
	 */
	private int selectedIndex = -1;

	private LayoutInflater inflater;

	public VocationAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}
	
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VocationViewHolder viewHolder;
		Section section = (Section) getItem(position);
		if (convertView == null) {
			// Inflated once per new row; recycled rows reuse the VocationViewHolder stored in
			// their tag.
			convertView = inflater.inflate(R.layout.vocation_list_item, null);
			viewHolder = new VocationViewHolder();
			viewHolder.selectIcon = (ImageView) convertView
					.findViewById(R.id.vocationSelectImageView);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.vocationNameTextView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VocationViewHolder) convertView.getTag();
		}
		viewHolder.nameText.setText(section.getName());
		if (selectedIndex == position) {
			viewHolder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space reserved on unselected rows.
			viewHolder.selectIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class VocationViewHolder {
		ImageView selectIcon;
		TextView nameText;
	}

}
