/*
 * List adapter for the people who received shares of a red packet. Each row shows avatar, name,
 * time and coin amount, plus an optional cash amount and an optional best-luck or worst-luck
 * label. Views are recycled through a RedPkgViewHolder kept in the tag, and the optional fields
 * are hidden on every bind and shown only when the item carries them. releaseResources clears the
 * context and inflater that getView relies on.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.ObtainRedPkgItem;
import com.easemob.chatchange.utils.DateUtils;

import java.util.Date;

public class RedPkgPensionerAdapter extends ItemListAdapter<ObtainRedPkgItem> {

	public Context context;
	public LayoutInflater inflater;

	public RedPkgPensionerAdapter(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * After this call getView must not run again, because it inflates rows and loads drawables
	 * through these fields.
	 */
	public void releaseResources() {
		this.context = null;
		this.inflater = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ObtainRedPkgItem data = (ObtainRedPkgItem) getItem(position);
		RedPkgViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new RedPkgViewHolder();
			convertView = inflater.inflate(R.layout.item_red_package_pensioner,
					null);
			viewHolder.photoImage = (CircleImageView) convertView
					.findViewById(R.id.userPhotoImage);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.userNameText);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.timeText);
			viewHolder.goldCountText = (TextView) convertView
					.findViewById(R.id.goldCountText);
			viewHolder.cashText = (TextView) convertView
					.findViewById(R.id.tv_cash);
			viewHolder.goodLuckText = (TextView) convertView
						.findViewById(R.id.goodLuckText);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RedPkgViewHolder) convertView.getTag();
		}

		//默认都隐藏
		viewHolder.goodLuckText.setVisibility(View.GONE);
		// Both optional labels are reset first because convertView may come from a row that showed
		// them.
		viewHolder.cashText.setVisibility(View.GONE);
		if (data != null) {
			ImageLoader.displayImage(context, data.getPhoto(),
					viewHolder.photoImage, R.drawable.blank_boy_round,null);
			viewHolder.nameText.setText(data.getName());
			// The timetag is passed to new Date as epoch milliseconds; a missing value shows "--".
			if (data.getTimetag() != null) {
				viewHolder.timeText.setText(DateUtils
						.getTimestampString(new Date(data.getTimetag())));
			} else {
				viewHolder.timeText.setText("--");
			}
			if (data.getCoin() != null) {
				viewHolder.goldCountText.setText(data.getCoin() + "金币");
			}
			// Cash gets a 元 suffix, e.g. 1.5 is shown as "1.5元".
			if (data.getCash() != null) {
				viewHolder.cashText.setText(data.getCash()+"元");
				viewHolder.cashText.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cashText.setVisibility(View.GONE);
			}
			// Luck 1 shows 运气最佳 with the good-luck icon, -1 shows 运气最差 with the bad-luck icon,
			// each in its own text color; null or any other value keeps the label hidden.
			if (data.getLuck() != null) {
				if(data.getLuck()==1){
					viewHolder.goodLuckText.setText("运气最佳");
					Drawable good = context.getResources().getDrawable(R.drawable.redpkg_good_lucky);
					// setCompoundDrawables draws only within explicit bounds, so the icon's bounds
					// are set to its minimum width and height.
					good.setBounds(0, 0, good.getMinimumWidth(), good.getMinimumHeight());
					viewHolder.goodLuckText.setCompoundDrawables(good, null, null, null);
					viewHolder.goodLuckText.setTextColor(Color.parseColor("#d24f3d"));
					viewHolder.goodLuckText.setVisibility(View.VISIBLE);
				}else if(data.getLuck()==-1){
					viewHolder.goodLuckText.setText("运气最差");
					viewHolder.goodLuckText.setTextColor(Color.parseColor("#2f5caf"));
					Drawable good = context.getResources().getDrawable(R.drawable.redpkg_bad_lucky);
					good.setBounds(0, 0, good.getMinimumWidth(), good.getMinimumHeight());
					viewHolder.goodLuckText.setCompoundDrawables(good, null, null, null);
					viewHolder.goodLuckText.setVisibility(View.VISIBLE);
				}else{
					viewHolder.goodLuckText.setVisibility(View.GONE);
				}
			}else{
				viewHolder.goodLuckText.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's views in the convertView tag so they are looked up only when the row is
	 * first inflated.
	 */
	private static class RedPkgViewHolder {
		CircleImageView photoImage;
		TextView nameText;
		TextView timeText;
		TextView goldCountText;
		TextView goodLuckText;
		TextView cashText;
	}

}
