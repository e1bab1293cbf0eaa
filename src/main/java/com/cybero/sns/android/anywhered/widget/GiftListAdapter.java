/*
 * Binds received or sent gift records (UserGiftData) into list rows for a LoadingAdapter, which
 * supplies the items through getItem. Each row's views are looked up once, kept in a
 * GiftViewHolder attached as the view tag, and reused when the list recycles the row. giftType,
 * fixed at construction, selects the prefix put before the gift name and count.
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
import com.ixvodex.hissian.result.UserGiftData;

public class GiftListAdapter extends LoadingAdapter<UserGiftData> {
	private LayoutInflater inflater;
	private Context context;
	private int giftType;

	public GiftListAdapter(Activity activity, int giftType) {
		super(activity);
		this.inflater = LayoutInflater.from(activity);
		this.context = activity;
		this.giftType = giftType;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		GiftViewHolder holder = null;
		// A recycled convertView already carries its holder in its tag, so lookups happen only for
		// newly inflated rows.
		if (convertView == null) {
			holder = new GiftViewHolder();
			view = this.inflater.inflate(R.layout.receive_gift_list_item, null);
			holder.userIcon = (ImageView) view.findViewById(R.id.userIconImageView);
			holder.userName = (TextView) view.findViewById(R.id.userNameTextView);
			holder.giftName = (TextView) view.findViewById(R.id.giftNameTextView);
			holder.giftPicture = (ImageView) view.findViewById(R.id.giftPictureImageView);
			holder.charms = (TextView) view.findViewById(R.id.charmsTextView);
			holder.totalPoints = (TextView) view.findViewById(R.id.totalPointsTextView);
			holder.points = (TextView) view.findViewById(R.id.pointsTextView);
			holder.date = (TextView) view.findViewById(R.id.dateTextView);
			holder.message = (TextView) view.findViewById(R.id.messageTextView);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GiftViewHolder) convertView.getTag();
		}
		final UserGiftData data = (UserGiftData) getItem(position);
		// When getItem yields null the view is returned without rebinding its contents.
		if (data != null) {
			// Both colour branches are set explicitly because a recycled row may have been bound
			// to a user of the other kind.
			if(CommonUtil.isVipUser(data)){
				holder.userName.setTextColor(context.getResources().getColor(R.color.vip_font_color));
			}
			else{
				holder.userName.setTextColor(context.getResources().getColor(R.color.black));
			}
			ImageLoader.displayAvatar(this.context, data.getPhoto(), data.getSex(), holder.userIcon, null);
			if (data.getUserName() != null) {
				holder.userName.setText(data.getUserName());
			} else {
				holder.userName.setText("");
			}
			// The name and count are shown only when both are present. giftType 0 and 1 choose
			// between two prefixes, and any other value leaves the text untouched here.
			if ((data.getGiftName() != null) && (data.getQty() != null)) {
				if (this.giftType == 0)
					holder.giftName.setText("送我礼物： " + data.getGiftName() + " x " + data.getQty());
				else if (this.giftType == 1) {
					holder.giftName.setText("送TA礼物： " + data.getGiftName() + " x " + data.getQty());
				}
			}
			else
			{
				holder.giftName.setText("");
			}
			ImageLoader.displayImage(this.context, data.getPicture(), holder.giftPicture, null);
			// Each numeric field writes its label in both branches, so a missing value shows the
			// label with nothing after it rather than the previous row's number.
			if (data.getTotalPoints() != null)
				holder.totalPoints.setText("消耗积分： " + data.getTotalPoints());
			else {
				holder.totalPoints.setText("消耗积分： ");
			}
			if (data.getCharms() != null) {
				holder.charms.setText("魅力： +" + data.getCharms());
			} else {
				holder.charms.setText("魅力： ");
			}

			if (data.getPoints() != null) {
				holder.points.setText("积分： +" + data.getPoints());
			} else {
				holder.points.setText("积分： ");
			}
			if (data.getTimetag() != null) {
				// The timetag is passed as epoch-style long to CommonUtil.formatDate; a null
				// timetag blanks the date.
				holder.date.setText(CommonUtil.formatDate(data.getTimetag().longValue()));
			} else {
				holder.date.setText("");
			}
			if (data.getMessage() != null) {
				holder.message.setText("赠言：" + data.getMessage());
				holder.message.setVisibility(View.VISIBLE);
			} else {
				holder.message.setText("");
				holder.message.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * Caches the row's child views so getView does not repeat findViewById on recycled rows.
	 */
	private static class GiftViewHolder {
		ImageView userIcon;
		TextView userName;
		TextView giftName;
		ImageView giftPicture;
		TextView charms;
		TextView totalPoints;
		TextView points;
		TextView date;
		TextView message;
	}
}
