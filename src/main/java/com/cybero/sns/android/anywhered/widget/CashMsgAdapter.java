/*
 * Binds UserBaseData entries into rows of the fragment_cash_msg layout, filling an avatar, a user
 * name and a coin description. It starts with null data passed to BaseListAdapter, and convert
 * only writes a view when its field is non-empty, so an empty photo, name or description leaves
 * that view as it was.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.UserBaseData;

public class CashMsgAdapter extends BaseListAdapter<UserBaseData> {

	private final int imageCorner;
	private final int avatarSize;

	public CashMsgAdapter(Context context) {
		super(context, null, R.layout.fragment_cash_msg);
		// Corner radius (5dp) and avatar size (70dp) are converted to pixels once here, not on
		// every convert call.
		this.imageCorner = CommonUtil.dpToPx(context, 5);
		this.avatarSize = CommonUtil.dpToPx(context, 70);
	}

	@Override
	public void convert(ViewHolder holder, UserBaseData item, int position) {
		if (item != null) {
			if (!TextUtils.isEmpty(item.getPhoto())) {
				ImageLoader.displayAvatar(context, item.getPhoto(),
						item.getSex(),
						(ImageView) holder.findView(R.id.iv_avatar),
						avatarSize, avatarSize, imageCorner, null);
			}
			if (!TextUtils.isEmpty(item.getName())) {
				holder.setText2(R.id.tv_userName, item.getName());
			}
			if (!TextUtils.isEmpty(item.getDesc())) {
				holder.setText2(R.id.tv_coin_desc, item.getDesc());
			}
		}
	}
}
