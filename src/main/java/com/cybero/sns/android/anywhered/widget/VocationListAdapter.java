/*
 * Shows StringHolder texts as a single-choice list, making the marker image visible only on the
 * row at selectedPosition; setSelectedPosition moves the marker and redraws all rows.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.model.StringHolder;

public class VocationListAdapter extends LoadingAdapter<StringHolder> {
	/**
	 * -1 leaves every row unmarked.
	 */
	private int selectedPosition = -1;
	private LayoutInflater inflater;
	public VocationListAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		VocationViewHolder holder;
		StringHolder entry = (StringHolder) getItem(position);
		if(convertView == null) {
			view = inflater.inflate(R.layout.vocation_list_item, null);
			holder = new VocationViewHolder();
			holder.selectImage = (ImageView) view.findViewById(R.id.vocationSelectImageView);
			holder.nameText = (TextView) view.findViewById(R.id.vocationNameTextView);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (VocationViewHolder) view.getTag();
		}
		holder.nameText.setText(entry.getText());
		if(selectedPosition == position) {
			holder.selectImage.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the marker's space, so the names stay aligned across rows.
			holder.selectImage.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	
	static class VocationViewHolder {
		ImageView selectImage;
		TextView nameText;
	}
}
