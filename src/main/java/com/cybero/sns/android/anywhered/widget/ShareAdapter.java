/*
 * Supplies rows for a share-target list, each with a fixed icon and label, an on/off image and a
 * status text. The on/off image follows the application's share settings, re-read on every bind,
 * where "1" shows turn_on and "0" turn_off. Whether the image or the status text is visible
 * depends on account info cached from PreferenceCacheHelper in the constructor: element 1 equal to
 * "1" shows the image, while any other value or a missing array shows the text.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;

public class ShareAdapter extends BaseAdapter {
	

	/**
	 * Refreshed from the application at each getView call, so a changed setting shows after
	 * notifyDataSetChanged.
	 */
	private String sinaSetting;

	private String qqWeiboSetting;

	private String qzoneSetting;

	private String qqFriendSetting;


	/**
	 * Parallel to labels and indexed by row position.
	 */
	private int[] icons = { R.drawable.sinaweibo_logo,
			R.drawable.weix_logo, R.drawable.qqzone_logo,
			R.drawable.qqfriend_logo

	};
	private int[] labels = { R.string.publicmessege_tosinaweibo,
			R.string.publicmessege_toqqweibo, R.string.publicmessege_toqqzone,
			R.string.publicmessege_toqqfreind,

	};

	private Activity activity;

	private LayoutInflater inflater;

	private Anywhered app;

	/**
	 * Read once at construction, so later account changes show only in a new adapter; element 1 is
	 * read, so each array needs at least two entries.
	 */
	private String[] sinaInfo;

	private String[] qzoneInfo;

	private String[] qqWeiboInfo;

	public ShareAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		app = (Anywhered) this.activity.getApplication();
		this.sinaInfo = PreferenceCacheHelper.getSina(activity);
		this.qzoneInfo = PreferenceCacheHelper.getTencent(activity);
		this.qqWeiboInfo = PreferenceCacheHelper.getTenWeibo(activity);
	}

	@Override
	public int getCount() {
		// Reports two rows, so a list asks only for positions 0 and 1.
		return 2;
	}

	@Override
	public Object getItem(int index) {
		// Returns the position as the item, since rows carry no data object.
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ShareViewHolder viewholder = null;
		// A recycled view without a tag is inflated afresh; otherwise its holder is reused.
		if (convertView == null || convertView.getTag() == null) {
			viewholder = new ShareViewHolder();
			convertView = inflater.inflate(R.layout.public_messege_shareitem,
					null);
			viewholder.icon = (ImageView) convertView
					.findViewById(R.id.sharelogo);
			viewholder.label = (TextView) convertView
					.findViewById(R.id.sharename);
			viewholder.switchIcon = (ImageView) convertView
					.findViewById(R.id.sharebutton);
			viewholder.statusText = (TextView) convertView
					.findViewById(R.id.sharesittext);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ShareViewHolder) convertView.getTag();
		}

		viewholder.icon.setImageResource(icons[i]);
		viewholder.label.setText(labels[i]);

		sinaSetting = app.getShareToSina();
		qqWeiboSetting = app.getShareToQQweibo();
		qzoneSetting = app.getShareToQzone();
		qqFriendSetting = app.getShareToQQfreind();
		// A null value, or one other than "1" and "0", leaves whatever image a recycled row last
		// showed.
		switch (i) {
		case 0:
			if (sinaSetting != null) {
				if (sinaSetting.equals("1")) {
					viewholder.switchIcon.setImageResource(R.drawable.turn_on);
				} else if (sinaSetting.equals("0")) {
					viewholder.switchIcon.setImageResource(R.drawable.turn_off);
				}
			}
			break;
		case 1:
			if (qqWeiboSetting != null) {
				if (qqWeiboSetting.equals("1")) {
					viewholder.switchIcon.setImageResource(R.drawable.turn_on);
				} else if (qqWeiboSetting.equals("0")) {
					viewholder.switchIcon.setImageResource(R.drawable.turn_off);
				}

			}
			break;
		case 2:
			if (qzoneSetting != null) {
				if (qzoneSetting.equals("1")) {
					viewholder.switchIcon.setImageResource(R.drawable.turn_on);
				} else if (qzoneSetting.equals("0")) {
					viewholder.switchIcon.setImageResource(R.drawable.turn_off);
				}

			}
			break;
		case 3:
			if (qqFriendSetting != null) {
				if (qqFriendSetting.equals("1")) {
					viewholder.switchIcon.setImageResource(R.drawable.turn_on);
				} else if (qqFriendSetting.equals("0")) {
					viewholder.switchIcon.setImageResource(R.drawable.turn_off);
				}

			}
			break;
		default:
			break;
		}
		if (i == 0) {// 一个是新浪
			if (sinaInfo != null) {
				if ("1".equals(sinaInfo[1])) {
					viewholder.switchIcon.setVisibility(View.VISIBLE);
					// INVISIBLE rather than GONE keeps both views' space, so the row layout does
					// not shift.
					viewholder.statusText.setVisibility(View.INVISIBLE);
				} else {
					viewholder.switchIcon.setVisibility(View.INVISIBLE);
					viewholder.statusText.setVisibility(View.VISIBLE);

				}
			} else {
				viewholder.switchIcon.setVisibility(View.INVISIBLE);
				viewholder.statusText.setVisibility(View.VISIBLE);
			}
		} else if (i == 1) {// 腾讯微博
			if (qqWeiboInfo == null) {
				viewholder.switchIcon.setVisibility(View.INVISIBLE);
				viewholder.statusText.setVisibility(View.VISIBLE);
			} else {
				if (qqWeiboInfo != null) {
					if ("1".equals(qqWeiboInfo[1])) {
						viewholder.switchIcon.setVisibility(View.VISIBLE);
						viewholder.statusText.setVisibility(View.INVISIBLE);
					} else {
						viewholder.switchIcon.setVisibility(View.INVISIBLE);
						viewholder.statusText.setVisibility(View.VISIBLE);
					}
				}else{
					viewholder.switchIcon.setVisibility(View.INVISIBLE);
					viewholder.statusText.setVisibility(View.VISIBLE);

				}
				
			}
		} else if (i == 3 || i == 2) {
			if (qzoneInfo != null) {
				if ("1".equals(qzoneInfo[1])) {
					viewholder.switchIcon.setVisibility(View.VISIBLE);
					viewholder.statusText.setVisibility(View.INVISIBLE);
				} else {
					viewholder.switchIcon.setVisibility(View.INVISIBLE);
					viewholder.statusText.setVisibility(View.VISIBLE);
				}
			} else {
				viewholder.switchIcon.setVisibility(View.INVISIBLE);
				viewholder.statusText.setVisibility(View.VISIBLE);

			}
		}

		return convertView;
	}

	public final class ShareViewHolder {
		ImageView icon;
		TextView label;
		ImageView switchIcon;
		TextView statusText;
	}

}
