/*
 * Lists user heads from the loaded data, with one extra trailing slot and, when the header is
 * enabled, one extra leading slot. getUserAt maps a list position to a user by skipping these
 * slots. getItem and getView both go through it, which keeps them in step with getCount.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.ixvodex.hissian.result.UserBaseData;

public class HeadAdapter extends LoadingAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read by getCount, getUserAt and getView; a change made through setHeaderEnabled shows in the
	 * list on its next refresh.
	 */
	private boolean headerEnabled = false;

	public HeadAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Returns null for the trailing slot, and for position 0 when the header is on; otherwise the
	 * position is shifted back by one when the header is on. For example, with the header on and
	 * three users, getCount is 5: position 0 is the header, positions 1 to 3 map to users 0 to 2,
	 * and position 4 is the trailing slot.
	 */
	public UserBaseData getUserAt(int position) {
		UserBaseData user = null;
		if (position == getCount() - 1) {
			return user;
		}
		if (!headerEnabled) {
			user = (UserBaseData) getDataList().get(position);
		} else {
			if (position != 0) {
				user = (UserBaseData) getDataList().get(position - 1);
			}
		}
		
		return user;
	}

	/**
	 * Redraws the list whenever a load reports completion; actionId and result are not used.
	 */
	@Override
	public void onComplete(Object actionId, Object result) {
		notifyDataSetChanged();
	}
	
	public void setHeaderEnabled(boolean enabled) {
		this.headerEnabled = enabled;
	}
	
	public boolean isHeaderEnabled() {
		return this.headerEnabled;
	}

	// one extra slot for the trailing item, another for the header when enabled
	@Override
	public int getCount() {
		if (headerEnabled) {
			return dataList.size() + 2;
		} else {
			return dataList.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return getUserAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HeadViewHolder holder = null;
		if (convertView == null) {
			holder = new HeadViewHolder();
			convertView = inflater.inflate(R.layout.near_people_head_item, null);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.head);
			holder.headTempImage = (ImageView) convertView
					.findViewById(R.id.headTemp);
			holder.headLayout = (RelativeLayout) convertView
					.findViewById(R.id.headLayout);
			convertView.setTag(holder);
		} else {
			holder = (HeadViewHolder) convertView.getTag();
		}
		
		if (headerEnabled) {
			if (position == 0) {
				// The header image comes from the "vipTempHead" config entry; a value of one
				// character or fewer falls back to the bundled drawable.
				String headTempImageUrl = MarryConfigHelper.getConfig("vipTempHead");
				if(!TextUtils.isEmpty(headTempImageUrl) && headTempImageUrl.length() > 1){
					ImageLoader.displayImage(context, headTempImageUrl, holder.headTempImage, null);
				}else {
					holder.headTempImage.setImageResource(R.drawable.near_people_head_left);
				}	
				
				holder.headTempImage.setVisibility(View.VISIBLE);
				holder.headLayout.setVisibility(View.GONE);
			} else {
				// Ordinary rows get a 76dp-wide head area and a placeholder image until the real
				// avatar is loaded below.
				ViewGroup.LayoutParams lp = holder.headLayout.getLayoutParams();
				lp.width = CommonUtil.dpToPx(context, 76.0F);
				holder.headLayout.setLayoutParams(lp);
				holder.headImage.setImageResource(R.drawable.blank_boy);
				holder.headTempImage.setVisibility(View.GONE);
				holder.headLayout.setVisibility(View.VISIBLE);
			}
		} else {
			holder.headTempImage.setVisibility(View.GONE);
			holder.headLayout.setVisibility(View.VISIBLE);
		}
		
		// The trailing slot shows a fixed image, and because getUserAt returns null there, no
		// avatar replaces it.
		if (position == getCount() - 1) {
			holder.headImage.setImageResource(R.drawable.near_people_head_right);
		}
		UserBaseData user = getUserAt(position);
		if (user != null) {			
			// Avatars are requested at 75dp square with 5dp padding.
			int dimension = CommonUtil.dpToPx(context, 75.0F);
			int padding = CommonUtil.dpToPx(context, 5.0F);
			ImageLoader.displayAvatar(context, user.getPhoto(),
					user.getSex(), holder.headImage, dimension, dimension,padding,null);
		}
		return convertView;
	}

	class HeadViewHolder {
		ImageView headImage;
		ImageView headTempImage;
		RelativeLayout headLayout;
	}

}
