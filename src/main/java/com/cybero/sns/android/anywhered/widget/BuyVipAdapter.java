/*
 * Builds the rows of a multi-type list for buying VIP, choosing a layout from each item's type.
 * Type 1 is a priced offer with a buy button, type 2 is a title line, and type 3 is a row of up to
 * four privilege icons. getView inflates a row through createItemView only when no recycled view
 * is given, and keeps its widgets in a BuyVipViewHolder set as the view's tag. It then always
 * calls bindItemView to fill them. Taps on an offer's buy button reach the ItemClickListener given
 * to setClickListener, with the offer's BuyVipData stored as the button's tag.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.BuyVipData;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买vip页的adapter,通过数据区分显示不同layout
 */
public class BuyVipAdapter extends ItemListAdapter<BuyVipData> {

	/**
	 * Used by createItemView to inflate the three row layouts.
	 */
	private LayoutInflater inflater;
	/**
	 * Needed for the dp-to-pixel conversions and for the image loader calls.
	 */
	private Context context;
	/**
	 * May stay null; buttonClickListener checks it before forwarding a tap.
	 */
	private ItemClickListener clickListener;

	public BuyVipAdapter(Context context) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * One shared listener for every buy button; because bindItemView tags each button with its
	 * BuyVipData, the receiver can read the tapped offer from view.getTag().
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (clickListener != null) {
				clickListener.onItemButtonClick(view);
			}
		}
	};

	/**
	 * Inflates the layout for the given type and gives it a fixed full-width height: 80dp for
	 * types 1 and 3, 40dp for type 2. It stores the widgets in the holder fields for that type,
	 * and the other holder fields stay null. An unknown type returns convertView as passed in,
	 * which is null when called from getView.
	 */
	private View createItemView(int itemViewType, View convertView,
			BuyVipViewHolder holder) {
		switch (itemViewType) {
		case 1:
			convertView = inflater.inflate(R.layout.my_vip_item_1, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(
							context, 80.0F)));
			holder.saleNameText = (TextView) convertView
					.findViewById(R.id.saleNameText);
			holder.saleTimeText = (TextView) convertView
					.findViewById(R.id.saleTimeText);
			holder.salePriceText = (TextView) convertView
					.findViewById(R.id.salePriceText);
			holder.saleButton = (TextView) convertView
					.findViewById(R.id.saleBt);
			holder.originalPriceText = (TextView) convertView
					.findViewById(R.id.originalScalPrice);
			holder.discountPriceText = (TextView) convertView
					.findViewById(R.id.discountPrice);
			holder.salePriceDateText = (TextView) convertView
					.findViewById(R.id.salePriceDate);
			// Wired once when the view is created; a recycled view keeps this listener and only
			// the button's tag changes on each bind.
			holder.saleButton.setOnClickListener(buttonClickListener);
			break;
		case 2:
			convertView = inflater.inflate(R.layout.my_vip_item_2, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(
							context, 40.0F)));
			holder.titleText = (TextView) convertView
					.findViewById(R.id.titleText);
			break;
		case 3:
			convertView = inflater.inflate(R.layout.my_vip_item_3, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(
							context, 80.0F)));
			holder.icon1 = (ImageView) convertView.findViewById(R.id.icon_1);
			holder.titleText1 = (TextView) convertView.findViewById(R.id.titleText_1);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.icon_2);
			holder.titleText2 = (TextView) convertView.findViewById(R.id.titleText_2);
			holder.icon3 = (ImageView) convertView.findViewById(R.id.icon_3);
			holder.titleText3 = (TextView) convertView.findViewById(R.id.titleText_3);
			holder.icon4 = (ImageView) convertView.findViewById(R.id.icon_4);
			holder.titleText4 = (TextView) convertView.findViewById(R.id.titleText_4);
			// These four containers are what bindPrivItems shows or hides, one per privilege slot.
			holder.itemLayout1 = (LinearLayout) convertView.findViewById(R.id.my_vip_item_1);
			holder.itemLayout2 = (LinearLayout) convertView.findViewById(R.id.my_vip_item_2);
			holder.itemLayout3 = (LinearLayout) convertView.findViewById(R.id.my_vip_item_3);
			holder.itemLayout4 = (LinearLayout) convertView.findViewById(R.id.my_vip_item_4);
			
			break;
		default:
			break;
		}
	
		return convertView;
	}

	/**
	 * Writes one item's data into the holder for its type; position is not used. Because views are
	 * recycled, each widget whose visibility can change is set again here rather than left from
	 * the row it showed before.
	 */
	private void bindItemView(int itemViewType, BuyVipViewHolder holder,
			BuyVipData data, int position) {
		switch (itemViewType) {
		case 1:
			// Reset to hidden first so a recycled row never keeps the previous offer's
			// struck-through price, discount or activity name.
			holder.originalPriceText.setVisibility(View.GONE);
			holder.discountPriceText.setVisibility(View.GONE);
			holder.saleNameText.setVisibility(View.GONE);
			holder.saleTimeText
					.setText(TextUtils.isEmpty(data.getUnit()) ? "" : data
							.getUnit());
			if (data.getActName() == null
					|| TextUtils.isEmpty(data.getActName())) {
				holder.saleNameText.setVisibility(View.GONE);
			} else {
				holder.saleNameText.setVisibility(View.VISIBLE);
				holder.saleNameText
						.setText(TextUtils.isEmpty(data.getActName()) ? "" : data
								.getActName());
			}

			// Both values are unboxed below, so price and time must be non-null and time must be
			// non-zero.
			Integer time = data.getTime();
			Integer price = data.getPrice();
			// 保留两位小数
			double salePriceDate = price * 100 / time / 100.0;
			holder.salePriceText.setText(price + "元");
			// The per-day figure is computed in hundredths with integer division and then divided
			// by 100.0, so it truncates to two decimals. For example, price 25 over time 30 gives
			// 2500 / 30 = 83, which shows as 0.83元/天.
			holder.salePriceDateText.setText(salePriceDate + "元/天");
			// Without an old price, both the struck-through price and the discount stay hidden.
			if (data.getOldPrice() == null) {
				holder.originalPriceText.setVisibility(View.GONE);
				holder.discountPriceText.setVisibility(View.GONE);
			} else {
				Integer originalPrice = data.getOldPrice();
				holder.originalPriceText.setText(originalPrice + "元");
				// setFlags replaces all of the paint's flags with just the strike-through flag.
				holder.originalPriceText.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.originalPriceText.setVisibility(View.VISIBLE);
				// 添加折扣
				holder.discountPriceText.setVisibility(View.VISIBLE);
				// The discount is in tenths, as 折 counts it, and is truncated by integer division.
				// For example, price 68 against an old price of 98 gives 6800 / 98 = 69, shown as
				// 6.9折. originalPrice must be non-zero.
				double discountPrice = price * 100 / originalPrice / 10.0;
				holder.discountPriceText.setText(discountPrice + "折");
			}
			// Falls back to the built-in buy label when the item has no button text.
			holder.saleButton.setText(TextUtils.isEmpty(data.getButtonTxt()) ? "立即购买"
					: data.getButtonTxt());
			// Lets the listener's receiver get this offer back from the clicked view.
			holder.saleButton.setTag(data);
			break;
		case 2:
			// Type 2 rows show the item's unit string as their title.
			holder.titleText.setText(data.getUnit());
			break;
		case 3:
			bindPrivItems(holder, data);
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定vip特权
	 * @param holder
	 * @param data
	 */
	private void bindPrivItems(BuyVipViewHolder holder, BuyVipData data) {
		
		// Type 3 rows take their privileges from the item's own sub-list; a null list hides all
		// four slots.
		List<BuyVipData> items = data.getPrivItems();
		
		if (items == null) {
			holder.itemLayout1.setVisibility(View.GONE);
			holder.itemLayout2.setVisibility(View.GONE);
			holder.itemLayout3.setVisibility(View.GONE);
			holder.itemLayout4.setVisibility(View.GONE);
			
		} else {
			
			// Null entries are dropped first, so the slot count below matches the items that can
			// actually be bound.
			List<BuyVipData> itemsLegal = new ArrayList<BuyVipData>();	
			for(int i =0; i < items.size(); i++) {
				if(items.get(i) != null) {
					itemsLegal.add(items.get(i));
				}
			}
			
			// With no items, all four containers are GONE and the row collapses. With one to three
			// items, the unused slots are INVISIBLE so the filled ones keep their places. With
			// five or more items, no case matches and the slots keep whatever a recycled view last
			// showed.
			switch (itemsLegal.size()) {
			case 0:	
				holder.itemLayout1.setVisibility(View.GONE);
				holder.itemLayout2.setVisibility(View.GONE);
				holder.itemLayout3.setVisibility(View.GONE);
				holder.itemLayout4.setVisibility(View.GONE);
				break;	
			case 1:
				bindPrivItem1(holder, itemsLegal.get(0));				
				holder.itemLayout2.setVisibility(View.INVISIBLE);
				holder.itemLayout3.setVisibility(View.INVISIBLE);
				holder.itemLayout4.setVisibility(View.INVISIBLE);
				break;
			case 2:
				bindPrivItem1(holder, itemsLegal.get(0));
				bindPrivItem2(holder, itemsLegal.get(1));			
				holder.itemLayout3.setVisibility(View.INVISIBLE);
				holder.itemLayout4.setVisibility(View.INVISIBLE);
				break;					
			case 3:
				bindPrivItem1(holder, itemsLegal.get(0));
				bindPrivItem2(holder, itemsLegal.get(1));
				bindPrivItem3(holder, itemsLegal.get(2));
				holder.itemLayout4.setVisibility(View.INVISIBLE);
				break;
			case 4:
				bindPrivItem1(holder, itemsLegal.get(0));
				bindPrivItem2(holder, itemsLegal.get(1));
				bindPrivItem3(holder, itemsLegal.get(2));
				bindPrivItem4(holder, itemsLegal.get(3));
				break;
			default:
				break;
			}
			
		}
	}
	
	
	/**
	 * 特权item1,item2,item3,item4绑定数据
	 * @param holder
	 * @param data
	 */
	private void bindPrivItem1(BuyVipViewHolder holder, BuyVipData data) {
		
		// Loads the icon into slot 1 with the icon_my_vip drawable as the fallback, and shows the
		// item's activity name or an empty string when it is null. bindPrivItem2 to bindPrivItem4
		// do the same for their own slots.
		ImageLoader.displayImage(context, data.getIcon(), holder.icon1, -1, R.drawable.icon_my_vip, null);
		holder.titleText1.setText(data.getActName() == null ? "" : data.getActName());		
		
		holder.itemLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	private void bindPrivItem2(BuyVipViewHolder holder, BuyVipData data) {
		
		ImageLoader.displayImage(context, data.getIcon(), holder.icon2, -1, R.drawable.icon_my_vip, null);
		holder.titleText2.setText(data.getActName() == null ? "" : data.getActName());
		
		holder.itemLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	private void bindPrivItem3(BuyVipViewHolder holder, BuyVipData data) {
		
		ImageLoader.displayImage(context, data.getIcon(), holder.icon3, -1, R.drawable.icon_my_vip, null);
		holder.titleText3.setText(data.getActName() == null ? "" : data.getActName());
		
		holder.itemLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	private void bindPrivItem4(BuyVipViewHolder holder, BuyVipData data) {
		
		ImageLoader.displayImage(context, data.getIcon(), holder.icon4, -1, R.drawable.icon_my_vip, null);
		holder.titleText4.setText(data.getActName() == null ? "" : data.getActName());
		
		holder.itemLayout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	
	

	/**
	 * Replaces any earlier listener; passing null stops button taps from being forwarded.
	 */
	public void setClickListener(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * ListView needs each value from getItemViewType to lie in 0 to getViewTypeCount() - 1, and
	 * types 1 to 3 fit within a count of 4.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's type field drives both the view-recycling pool and the layout choice in
		// getView.
		BuyVipData item = getItem(position);
		return item.getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuyVipViewHolder holder = null;
		BuyVipData item = getItem(position);

		// Only a new view goes through createItemView; a recycled one reuses the holder kept in
		// its tag.
		if (convertView == null) {
			holder = new BuyVipViewHolder();
			convertView = createItemView(item.getType(), convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (BuyVipViewHolder) convertView.getTag();
		}

		// Binding follows the item's type on every call, whether the view is new or recycled.
		bindItemView(item.getType(), holder, item, position);

		return convertView;
	}

	/**
	 * Caches the widgets of one row so binding avoids repeated findViewById calls; only the group
	 * for the row's type is filled.
	 */
	class BuyVipViewHolder {
		// type1
		protected TextView saleNameText;
		protected TextView saleTimeText;
		protected TextView salePriceText;
		protected TextView saleButton;
		protected TextView originalPriceText;
		protected TextView discountPriceText;
		protected TextView salePriceDateText;
		// type2
		protected TextView titleText;
		// type3
		protected TextView titleText1;
		protected TextView titleText2;
		protected TextView titleText3;
		protected TextView titleText4;
		protected ImageView icon1;
		protected ImageView icon2;
		protected ImageView icon3;
		protected ImageView icon4;
		protected LinearLayout itemLayout1;
		protected LinearLayout itemLayout2;
		protected LinearLayout itemLayout3;
		protected LinearLayout itemLayout4;
	}

	/**
	 * Callers subclass this to receive buy-button taps; the view passed in is the button, tagged
	 * with its BuyVipData.
	 */
	public static abstract class ItemClickListener {
		public abstract void onItemButtonClick(View v);
	}
}
