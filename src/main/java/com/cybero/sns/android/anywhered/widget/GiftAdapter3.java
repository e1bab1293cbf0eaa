/*
 * Shows each GiftGroup as one list row holding up to three gift tiles, with a group-name header
 * and, on the last row only, a bottom footer. getView reuses a cached GiftViewHolder, drops null
 * gifts from the group, sets each tile's visibility from the count that remains, and calls
 * bindFirstGift, bindSecondGift and bindThirdGift for the tiles in use. Each tile carries its
 * GiftData as a view tag, and a tap hands that tag to the GiftClickListener given to the
 * constructor. onComplete only refreshes the list.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.model.GiftGroup;
import com.ixvodex.hissian.result.GiftData;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品列表适配器
 */

public class GiftAdapter3 extends LoadingAdapter<GiftGroup> {
	/********************************************* 内部类 ***************************************/
	private static class GiftViewHolder {
		/**
		 * Views of tile slot 1; slots 2 and 3 below have the same set, and each bind method fills
		 * only its own slot.
		 */
		ImageView pictureView1;
		TextView nameView1;
		TextView pointsView1;
		TextView logoView1;
		RelativeLayout layout1;

		RelativeLayout layout2;
		ImageView pictureView2;
		TextView nameView2;
		TextView pointsView2;
		TextView logoView2;

		RelativeLayout layout3;
		ImageView pictureView3;
		TextView nameView3;
		TextView pointsView3;
		TextView logoView3;

		/**
		 * Row-level views shared by the three tiles: the group-name text, the header shown with
		 * it, and the footer shown on the last row.
		 */
		TextView lotNameView;
		TextView topShowView;
		TextView bottomShowView;

	}

	/**
	 * Receives the GiftData read from the tag of the tile that was tapped.
	 */
	public interface GiftClickListener {
		void onGiftClick(GiftData giftData);
	}

	/********************************************* 声明属性变量 ***************************************/

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Set once in the constructor and called from every tile's click handler.
	 */
	private GiftClickListener clickListener;

	/********************************************* 绑定 ***************************************/
	private void bindSecondGift(GiftViewHolder holder, GiftData returnData) {

		holder.logoView2.setVisibility(View.GONE);
		// The handler reads the gift back from the view's tag rather than from returnData, so a
		// recycled tile always reports the gift it was last bound to.
		holder.layout2.setTag(returnData);
		// send_gift_load_bg is passed in all four drawable positions of the loader call.
		ImageLoader.displayImage(context, returnData.getPicture(), holder.pictureView2, Integer.valueOf(-2),
				R.drawable.send_gift_load_bg, R.drawable.send_gift_load_bg, R.drawable.send_gift_load_bg,
				R.drawable.send_gift_load_bg);
		// A null name is replaced by empty text so a recycled tile does not keep the previous
		// gift's name.
		if (returnData.getName() != null) {
			holder.nameView2.setText(returnData.getName());
		} else {
			holder.nameView2.setText("");
		}

		if (returnData.getPoints() != null) {
			// The points value gets the 积分 suffix, e.g. points 50 shows as "50积分"; null points
			// clears the text.
			holder.pointsView2.setText(returnData.getPoints().toString() + "积分");
		} else {
			holder.pointsView2.setText("");
		}

		// TextUtils.isEmpty treats null and "" alike, so the label appears only for a non-empty
		// lab value.
		if (!TextUtils.isEmpty(returnData.getLab())) {
			holder.logoView2.setVisibility(View.VISIBLE);
			holder.logoView2.setText(returnData.getLab());
		} else {
			holder.logoView2.setVisibility(View.GONE);
		}

		// A new listener is set on every bind and replaces the one from the tile's previous use.
		holder.layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view.getTag() != null) {
					clickListener.onGiftClick((GiftData) view.getTag());
				}

			}
		});
	}

	/**
	 * Same steps as bindSecondGift, applied to the slot-3 views.
	 */
	private void bindThirdGift(GiftViewHolder holder, GiftData returnData) {
		holder.logoView3.setVisibility(View.GONE);
		holder.layout3.setTag(returnData);
		ImageLoader.displayImage(context, returnData.getPicture(), holder.pictureView3, Integer.valueOf(-2),
				R.drawable.send_gift_load_bg, R.drawable.send_gift_load_bg, R.drawable.send_gift_load_bg,
				R.drawable.send_gift_load_bg);
		if (returnData.getName() != null) {
			holder.nameView3.setText(returnData.getName());
		} else {
			holder.nameView3.setText("");
		}

		if (returnData.getPoints() != null) {
			holder.pointsView3.setText(returnData.getPoints().toString() + "积分");
		} else {
			holder.pointsView3.setText("");
		}

		if (!TextUtils.isEmpty(returnData.getLab())) {
			holder.logoView3.setVisibility(View.VISIBLE);
			holder.logoView3.setText(returnData.getLab());
		} else {
			holder.logoView3.setVisibility(View.GONE);
		}

		holder.layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view.getTag() != null) {
					clickListener.onGiftClick((GiftData) view.getTag());
				}

			}
		});

	}

	/**
	 * Same steps as bindSecondGift, applied to the slot-1 views.
	 */
	private void bindFirstGift(GiftViewHolder holder, GiftData returnData) {
		holder.logoView1.setVisibility(View.GONE);
		holder.layout1.setTag(returnData);
		ImageLoader.displayImage(context, returnData.getPicture(), holder.pictureView1, Integer.valueOf(-2),
				R.drawable.send_gift_load_bg, R.drawable.send_gift_load_bg, R.drawable.send_gift_load_bg,
				R.drawable.send_gift_load_bg);
		if (returnData.getName() != null) {
			holder.nameView1.setText(returnData.getName());
		} else {
			holder.nameView1.setText("");
		}

		if (returnData.getPoints() != null) {
			holder.pointsView1.setText(returnData.getPoints().toString() + "积分");
		} else {
			holder.pointsView1.setText("");
		}

		if (!TextUtils.isEmpty(returnData.getLab())) {
			holder.logoView1.setVisibility(View.VISIBLE);
			holder.logoView1.setText(returnData.getLab());
		} else {
			holder.logoView1.setVisibility(View.GONE);
		}
		holder.layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view.getTag() != null) {
					clickListener.onGiftClick((GiftData) view.getTag());
				}

			}
		});

	}

	/********************************************* 构造 ***************************************/
	public GiftAdapter3(Context context, GiftClickListener mGiftClickListener) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.clickListener=mGiftClickListener;
	}

	/**
	 * Both arguments are ignored; the adapter just redraws from its current data.
	 */
	@Override
	public void onComplete(Object result, Object regionListener) {
		notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder;

		// Views are looked up once per inflated row and cached in the holder; later calls with the
		// same convertView skip the lookups.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.send_gift_layout, null);
			holder = new GiftViewHolder();
			holder.lotNameView = (TextView) convertView.findViewById(R.id.tv_lot_name);
			holder.topShowView = (TextView) convertView.findViewById(R.id.gift_top_show);
			holder.bottomShowView = (TextView) convertView.findViewById(R.id.gift_bottom_show);

			holder.pictureView1 = (ImageView) convertView.findViewById(R.id.giftPictureImageView_1);
			holder.nameView1 = (TextView) convertView.findViewById(R.id.giftNameTextView_1);
			holder.pointsView1 = (TextView) convertView.findViewById(R.id.totalPointsTextView_1);
			holder.logoView1 = (TextView) convertView.findViewById(R.id.giftName_logo_1);
			holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.ll_gift_two_item_1);

			holder.pictureView2 = (ImageView) convertView.findViewById(R.id.giftPictureImageView_2);
			holder.nameView2 = (TextView) convertView.findViewById(R.id.giftNameTextView_2);
			holder.pointsView2 = (TextView) convertView.findViewById(R.id.totalPointsTextView_2);
			holder.logoView2 = (TextView) convertView.findViewById(R.id.giftName_logo_2);
			holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.ll_gift_two_item_2);

			holder.pictureView3 = (ImageView) convertView.findViewById(R.id.giftPictureImageView_3);
			holder.nameView3 = (TextView) convertView.findViewById(R.id.giftNameTextView_3);
			holder.pointsView3 = (TextView) convertView.findViewById(R.id.totalPointsTextView_3);
			holder.logoView3 = (TextView) convertView.findViewById(R.id.giftName_logo_3);
			holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.ll_gift_two_item_3);

			convertView.setTag(holder);

		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}

		GiftGroup giftGroup = (GiftGroup) this.getItem(position);
		// Header, footer and group name are hidden first because rows are recycled; without this a
		// footer from the last row could show on another row.
		holder.topShowView.setVisibility(View.GONE);
		holder.bottomShowView.setVisibility(View.GONE);
		holder.lotNameView.setVisibility(View.GONE);
		// The header and group name are shown only when the group name is non-empty.
		if (giftGroup.getGroupName() == null || TextUtils.isEmpty(giftGroup.getGroupName())) {
			holder.topShowView.setVisibility(View.GONE);
			holder.lotNameView.setVisibility(View.GONE);
		} else {
			holder.lotNameView.setText(giftGroup.getGroupName());
			holder.topShowView.setVisibility(View.VISIBLE);
			holder.lotNameView.setVisibility(View.VISIBLE);
		}

		// Only the final position gets the footer, e.g. with 5 rows only position 4.
		if (position == this.getCount() - 1) {
			holder.bottomShowView.setVisibility(View.VISIBLE);
		}

		// getGifts must not return null, since size() is called on it directly.
		List<GiftData> list = giftGroup.getGifts();
		// Nulls are dropped so the tiles fill from the left, e.g. [A, null, B] puts A in slot 1
		// and B in slot 2 and hides slot 3.
		List<GiftData> returnList = new ArrayList<GiftData>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) != null) {
				returnList.add(list.get(i));
			}
		}

		// Unused slots are set INVISIBLE rather than GONE, so they keep their space and tiles line
		// up across rows. With more than three non-null gifts the default branch changes nothing,
		// and the tiles keep the visibility and content of the row's previous binding.
		switch (returnList.size()) {
		case 0:
			holder.layout1.setVisibility(View.INVISIBLE);
			holder.layout2.setVisibility(View.INVISIBLE);
			holder.layout3.setVisibility(View.INVISIBLE);
			break;
		case 1:
			holder.layout1.setVisibility(View.VISIBLE);
			bindFirstGift(holder, returnList.get(0));

			holder.layout2.setVisibility(View.INVISIBLE);
			holder.layout3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.VISIBLE);
			bindFirstGift(holder, returnList.get(0));
			bindSecondGift(holder, returnList.get(1));
			holder.layout3.setVisibility(View.INVISIBLE);
			break;
		case 3:
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.VISIBLE);
			holder.layout3.setVisibility(View.VISIBLE);
			bindFirstGift(holder, returnList.get(0));
			bindSecondGift(holder, returnList.get(1));
			bindThirdGift(holder, returnList.get(2));
			break;
		default:
			break;
		}

		return convertView;
	}

}
