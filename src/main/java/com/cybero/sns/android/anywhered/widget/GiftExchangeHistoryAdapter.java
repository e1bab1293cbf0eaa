/*
 * Renders the gift exchange history, with a picture, status, prize name and exchange date for each
 * OrderData item from the LoadingAdapter base. Status codes become fixed Chinese labels, and only
 * a successful exchange uses the orange color. A field is written only when its data is present
 * and in range; otherwise the view keeps what it already shows.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.OrderData;

/**
 * 礼品兑换历史
 * 
 */
public class GiftExchangeHistoryAdapter extends LoadingAdapter<OrderData> {
	private LayoutInflater inflater;
	private Activity activity;

	public GiftExchangeHistoryAdapter(Activity ctx) {
		super(ctx);
		inflater = LayoutInflater.from(ctx);
		this.activity = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftHistoryHolder holder;
		// A recycled view with no holder tag is inflated afresh rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.score_giftexchange_history_item, null);
			holder = new GiftHistoryHolder();
			holder.giftImage = (ImageView) convertView.findViewById(R.id.GiftImageView);
			holder.statusText = (TextView) convertView.findViewById(R.id.GiftStatusTextView);
			holder.nameText = (TextView) convertView.findViewById(R.id.GiftNameTextView);
			holder.dateText = (TextView) convertView.findViewById(R.id.GiftExchangeDateTextView);
			convertView.setTag(holder);
		} else {
			holder = (GiftHistoryHolder) convertView.getTag();
		}

		OrderData model = (OrderData) getItem(position);
		if (model != null) {

			// A null picture leaves the image view untouched.
			if (model.getPicture() != null) {
				ImageLoader.displayImage(activity, model.getPicture(), holder.giftImage, null);
			}

			// A status below -1 leaves the text unchanged; -1, 1, 2, 3 and 4 map to labels, and 0
			// or anything above 4 blanks it.
			if (model.getStatus() >= -1) {
				if (model.getStatus() == -1) {
					holder.statusText.setText("兑换取消");
					holder.statusText.setTextColor(activity.getResources().getColorStateList(R.drawable.text_color_9a9792));
				} else if (model.getStatus() == 1) {
					holder.statusText.setText("审核中");
					holder.statusText.setTextColor(activity.getResources().getColorStateList(R.drawable.text_color_9a9792));
				} else if (model.getStatus() == 2) {
					holder.statusText.setText("审核不通过");
					holder.statusText.setTextColor(activity.getResources().getColorStateList(R.drawable.text_color_9a9792));
				} else if (model.getStatus() == 3) {
					holder.statusText.setText("发放中");
					holder.statusText.setTextColor(activity.getResources().getColorStateList(R.drawable.text_color_9a9792));
				} else if (model.getStatus() == 4) {
					// Success alone uses the orange color list; every other labelled status is
					// grey.
					holder.statusText.setText("兑换成功");
					holder.statusText.setTextColor(activity.getResources().getColorStateList(R.drawable.text_color_ff8000));
				} else {
					holder.statusText.setText("");
				}
			}

			// A null prize name leaves the name text as it was.
			if (model.getPrizeName() != null) {
				holder.nameText.setText(model.getPrizeName());
			}

			// Only a timetag of zero or above is formatted as a date.
			if (model.getTimetag() >= 0) {
				holder.dateText.setText(CommonUtil.formatDate(model.getTimetag()));
			}
		}
		return convertView;
	}

	/**
	 * Cached child views of one history row.
	 */
	static class GiftHistoryHolder {
		ImageView giftImage;
		TextView statusText;
		TextView nameText;
		TextView dateText;
	}
}
