/*
 * Shows a user's gifts in rows of up to four. Each list item is itself a list of UserGiftData that
 * fills the four fixed slots of one row. getView inflates the row layout only for a new view and
 * caches its widgets in a GiftViewHolder on the view's tag. It then sets which slots are visible
 * from the size of the item's list and binds each filled slot through the bindGift methods.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.UserGiftData;

import java.util.List;

public class GiftAdapter extends LoadingAdapter<List<UserGiftData>> {

	/**
	 * Passed to the image loader when gift pictures are shown.
	 */
	private Context context;
	private LayoutInflater inflater;
	private int layoutType;

	public GiftAdapter(Activity context, int layoutType) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.layoutType = layoutType;
	}
	
	/**
	 * Fills slot 1 with the gift's picture, name and count. The count is written as "x" followed
	 * by the quantity, so a quantity of 3 reads "x3". bindGift2 to bindGift4 do the same for their
	 * own slots.
	 */
	private void bindGift1(GiftViewHolder holder, UserGiftData gift) {
		
		ImageLoader.displayImage(context, gift.getPicture(), holder.gift1Icon, null);	
		holder.gift1Name.setText(gift.getGiftName());
		holder.gift1Num.setText("x" + gift.getQty());
	}
	
	private void bindGift2(GiftViewHolder holder, UserGiftData gift) {
		ImageLoader.displayImage(context, gift.getPicture(), holder.gift2Icon, null);
		holder.gift2Name.setText(gift.getGiftName());
		holder.gift2Num.setText("x" + gift.getQty());
	}
	
	private void bindGift3(GiftViewHolder holder, UserGiftData gift) {
		ImageLoader.displayImage(context, gift.getPicture(), holder.gift3Icon, null);
		holder.gift3Name.setText(gift.getGiftName());
		holder.gift3Num.setText("x" + gift.getQty());
	}
	
	private void bindGift4(GiftViewHolder holder, UserGiftData gift) {
		ImageLoader.displayImage(context, gift.getPicture(), holder.gift4Icon, null);
		holder.gift4Name.setText(gift.getGiftName());
		holder.gift4Num.setText("x" + gift.getQty());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		GiftViewHolder holder = null;
		
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_other_gift, null);
			holder = new GiftViewHolder();
			
			// Each slot has a container, an icon, a name and a count; visibility is set on the
			// container.
			holder.gift1Layout = (LinearLayout) convertView.findViewById(R.id.ll_gift1);
			holder.gift1Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon1);
			holder.gift1Name = (TextView) convertView.findViewById(R.id.tv_gift_name1);
			holder.gift1Num = (TextView) convertView.findViewById(R.id.tv_gift_num1);
			
			holder.gift2Layout = (LinearLayout)convertView.findViewById(R.id.ll_gift2);
			holder.gift2Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon2);
			holder.gift2Name = (TextView) convertView.findViewById(R.id.tv_gift_name2);
			holder.gift2Num = (TextView) convertView.findViewById(R.id.tv_gift_num2);
			
			holder.gift3Layout = (LinearLayout)convertView.findViewById(R.id.ll_gift3);
			holder.gift3Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon3);
			holder.gift3Name = (TextView) convertView.findViewById(R.id.tv_gift_name3);
			holder.gift3Num = (TextView) convertView.findViewById(R.id.tv_gift_num3);
			
			holder.gift4Layout = (LinearLayout)convertView.findViewById(R.id.ll_gift4);
			holder.gift4Icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon4);
			holder.gift4Name = (TextView) convertView.findViewById(R.id.tv_gift_name4);
			holder.gift4Num = (TextView) convertView.findViewById(R.id.tv_gift_num4);
			
			// Stored so that a recycled view reuses these lookups instead of searching the layout
			// again.
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}
		
		// Each list position holds one row's gifts; the unchecked cast relies on the data list
		// holding List<UserGiftData> items, as the adapter's type parameter declares.
		List<UserGiftData> gifts = (List<UserGiftData>) getItem(position);//礼物列表
		// Every case sets all four slots because a recycled row may have shown more gifts before.
		// Unused slots are INVISIBLE rather than GONE, so filled slots keep their places. A list
		// longer than four matches no case and leaves the recycled row as it was.
		switch (gifts.size()) {		
		case 0:		
			holder.gift1Layout.setVisibility(View.INVISIBLE);
			holder.gift2Layout.setVisibility(View.INVISIBLE);
			holder.gift3Layout.setVisibility(View.INVISIBLE);
			holder.gift4Layout.setVisibility(View.INVISIBLE);
			break;	
		case 1:
			holder.gift1Layout.setVisibility(View.VISIBLE);
			holder.gift2Layout.setVisibility(View.INVISIBLE);
			holder.gift3Layout.setVisibility(View.INVISIBLE);
			holder.gift4Layout.setVisibility(View.INVISIBLE);
			
			bindGift1(holder, gifts.get(0));
			break;
		case 2:
			holder.gift1Layout.setVisibility(View.VISIBLE);
			holder.gift2Layout.setVisibility(View.VISIBLE);
			holder.gift3Layout.setVisibility(View.INVISIBLE);
			holder.gift4Layout.setVisibility(View.INVISIBLE);
			
			bindGift1(holder, gifts.get(0));
			bindGift2(holder, gifts.get(1));
			break;					
		case 3:
			holder.gift1Layout.setVisibility(View.VISIBLE);
			holder.gift2Layout.setVisibility(View.VISIBLE);
			holder.gift3Layout.setVisibility(View.VISIBLE);
			holder.gift4Layout.setVisibility(View.INVISIBLE);
			
			bindGift1(holder, gifts.get(0));
			bindGift2(holder, gifts.get(1));
			bindGift3(holder, gifts.get(2));
			
			break;
		case 4:
			holder.gift1Layout.setVisibility(View.VISIBLE);
			holder.gift2Layout.setVisibility(View.VISIBLE);
			holder.gift3Layout.setVisibility(View.VISIBLE);
			holder.gift4Layout.setVisibility(View.VISIBLE);
			
			bindGift1(holder, gifts.get(0));
			bindGift2(holder, gifts.get(1));
			bindGift3(holder, gifts.get(2));
			bindGift4(holder, gifts.get(3));
			
			break;
		default:
			break;
			}
		
		return convertView;
	}


	/**
	 * Being a static class, a holder keeps no reference to the adapter.
	 */
	private static class GiftViewHolder {
		LinearLayout gift1Layout;
		ImageView gift1Icon;
		TextView gift1Name;
		TextView gift1Num;
		
		LinearLayout gift2Layout;
		ImageView gift2Icon;
		TextView gift2Name;
		TextView gift2Num;
		
		LinearLayout gift3Layout;
		ImageView gift3Icon;
		TextView gift3Name;
		TextView gift3Num;
		
		LinearLayout gift4Layout;
		ImageView gift4Icon;
		TextView gift4Name;
		TextView gift4Num;
	}
	
}
