/*
 * Fills the rows of the points-exchange prize list from LoadingAdapter items: picture, name, point
 * cost, validity dates and remaining quantity. Missing values fall back to a loading image, empty
 * text, 未知 or 0份.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.PrizeData;

/**
 * 积分兑换的商品列表
 * 
 */
public class GiftAdapter2 extends LoadingAdapter<PrizeData> {
	private LayoutInflater inflater;
	public Context context;

	public GiftAdapter2(Activity ctx) {
		super(ctx);
		inflater = LayoutInflater.from(ctx);
		this.context = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftHolder holder;
		if (convertView == null) {
			holder = new GiftHolder();
			convertView = inflater.inflate(R.layout.score_gift_item, null);
			holder.giftImage = (ImageView) convertView.findViewById(R.id.GiftImageView);
			holder.nameText = (TextView) convertView.findViewById(R.id.GiftNameTextView);
			holder.priceText = (TextView) convertView.findViewById(R.id.GiftPriceTextView);
			holder.dateText = (TextView) convertView.findViewById(R.id.GiftDateTextView);
			holder.countText = (TextView) convertView.findViewById(R.id.GiftCountTextView);
			convertView.setTag(holder);
		} else {
			holder = (GiftHolder) convertView.getTag();
		}

		PrizeData model = (PrizeData) getItem(position);
		if (model != null) {

			// A null picture shows the loading drawable instead of fetching an image.
			if (model.getPicture() != null) {
				ImageLoader.displayImage(context, model.getPicture(), holder.giftImage, null);
			} else {
				holder.giftImage.setImageResource(R.drawable.pic_loading);
			}

			if (model.getName() != null) {
				holder.nameText.setText(model.getName());
			} else {
				holder.nameText.setText("");
			}

			// A cost of 10000 or more is divided by 10000 and followed by 万, so it reads in tens
			// of thousands; a cost below zero leaves the price text unchanged.
			if (model.getPoints() >= 10000) {
				holder.priceText.setText("积分消耗:" + (model.getPoints() / 10000) + "万");
			} else if (model.getPoints() >= 0) {
				holder.priceText.setText("积分消耗:"+model.getPoints()+"");
			}

			// Both start and end times are needed; if either one is null the range reads 未知.
			if ((model.getEndTime() != null) && (model.getStartTime() != null)) {
				holder.dateText.setText(CommonUtil.formatDate(model.getStartTime().longValue()) + "至" + CommonUtil.formatDate(model.getEndTime().longValue()));
			} else {
				holder.dateText.setText("未知");
			}

			// Quantity and units are joined directly into one string; a negative quantity or null
			// units show 0份.
			if (model.getQty() >= 0&&model.getUnits()!=null) {
				holder.countText.setText(model.getQty() + model.getUnits());
			} else {
				holder.countText.setText("0份");
			}
		}

		return convertView;
	}

	/**
	 * Cached child views of one prize row.
	 */
	private static class GiftHolder {
		ImageView giftImage;
		TextView nameText;
		TextView priceText;
		TextView dateText;
		TextView countText;
	}

}
