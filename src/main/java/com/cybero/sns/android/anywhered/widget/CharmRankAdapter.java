/*
 * Shows the charm ranking list. Each row has a rank badge, avatar, name with VIP styling, a
 * gender-colored age box, a constellation, a vocation tag, a multi-photo marker and a charm score.
 * Items come from the LoadingAdapter base through getItem, and each completed load only redraws
 * the list. Rows are recycled through a holder kept as the view tag, and fixed fallback values
 * stand in for a missing age or constellation. The first three list positions get special rank
 * badges and a highlighted score color.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.CharmData;

/**
 * 魅力达人列表
 * 
 */
public class CharmRankAdapter extends LoadingAdapter<CharmData> {
	private LayoutInflater inflater;
	public Context context;

	public CharmRankAdapter(Activity ctx) {
		super(ctx);
		inflater = LayoutInflater.from(ctx);
		this.context = ctx;
	}

	/**
	 * Ignores the result and the user data and only redraws from the items the adapter already
	 * holds.
	 */
	@Override
	public void onComplete(Object result, Object userData) {
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CharmHolder holder;
		if (convertView == null) {
			holder = new CharmHolder();
			convertView = inflater.inflate(
					R.layout.score_charm_a_tuhao_item, null);
			holder.rankText = (TextView) convertView
					.findViewById(R.id.RankTextView);
			holder.iconImage = (ImageView) convertView
					.findViewById(R.id.UserIconImageView);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.UserNameTextView);
			holder.genderAgeLayout = (LinearLayout) convertView
					.findViewById(R.id.GenderAgeLayout);
			holder.ageText = (TextView) convertView
					.findViewById(R.id.AgeTextView);
			holder.constellationText = (TextView) convertView
					.findViewById(R.id.ConstellationTextView);
			holder.vocationText = (TextView) convertView
					.findViewById(R.id.VocationTextView);
			holder.morePhotoImage = (ImageView) convertView
					.findViewById(R.id.MorePhotoImageView);
			holder.scoreNameText = (TextView) convertView
					.findViewById(R.id.scoreNameTextView);
			holder.scoreText = (TextView) convertView
					.findViewById(R.id.scoreTextView);
			holder.vipImage= (ImageView) convertView.findViewById(R.id.vipTextView);
			convertView.setTag(holder);
		} else {
			holder = (CharmHolder) convertView.getTag();
		}

		CharmData model = (CharmData) getItem(position);
		if (model != null) {
			if (model.getRanking() != null) {
				// The generic badge is set first and then replaced for positions 0 to 2, so the
				// top-three artwork follows list order, not the ranking number; a null ranking
				// leaves the badge and the text as they were.
				holder.rankText.setBackgroundResource(R.drawable.rank_icon);
				holder.rankText.setText(model.getRanking().toString());
				if (position == 0) {
					holder.rankText.setBackgroundResource(R.drawable.rank1_icon);
				} else if (position == 1) {
					holder.rankText.setBackgroundResource(R.drawable.rank2_icon);
				} else if (position == 2) {
					holder.rankText.setBackgroundResource(R.drawable.rank3_icon);
				}
			}
			// VIP users get the VIP name color and a level-based icon set by CommonUtil; other
			// users get black text and a hidden icon.
			if (CommonUtil.isVipUser(model)) {
				holder.nameText.setTextColor(context.getResources()
						.getColor(R.color.vip_font_color));
				CommonUtil
						.setVipIcon(holder.vipImage, model.getVipLevel());
			} else {
				holder.vipImage.setVisibility(View.GONE);
				holder.nameText.setTextColor(context.getResources().getColor(
						R.color.black));
			}

			// The sex is passed along with the photo so ImageLoader can pick the avatar for this
			// row.
			ImageLoader.displayAvatar(context,
					model.getPhoto(), model.getSex(),
					holder.iconImage, null);

			holder.nameText.setText(model.getName());

			// Only the exact string 男 picks the blue background; any other value, including null,
			// picks pink.
			if ("男".equals(model.getSex())) {
				holder.genderAgeLayout.setBackgroundColor(Color
						.parseColor("#90c4f3"));
			} else {
				holder.genderAgeLayout.setBackgroundColor(Color
						.parseColor("#f9a8b9"));
			}

			// A null age shows 18; the age view ends up visible in both cases.
			if (model.getAge() != null) {
				holder.ageText.setText(model.getAge() + "");
				holder.ageText.setVisibility(View.VISIBLE);
			} else {
				holder.ageText.setText("18");
			}
			holder.ageText.setVisibility(View.VISIBLE);
			// A null astrology index shows 摩羯; otherwise CommonUtil turns the index into a name.
			if (model.getAstrology() != null) {
				holder.constellationText.setVisibility(View.VISIBLE);

				holder.constellationText.setText(CommonUtil
						.getZodiacNameByIndex(model.getAstrology().intValue()));
			} else {
				holder.constellationText.setVisibility(View.VISIBLE);

				holder.constellationText.setText("摩羯");
			}

			// The vocation code must be present and above zero; it is mapped to a category that
			// gives both the label and its background color, while zero, a negative value or null
			// hides the tag.
			if ((model.getVocation() != null)
					&& (model.getVocation().shortValue() > 0)) {
				int category = CommonUtil.mapShortCode(model.getVocation()
						.shortValue());
				String categoryName = CommonUtil.getCategoryName(category);
				holder.vocationText.setText(categoryName);
				holder.vocationText.setBackgroundColor(CommonUtil
						.getColorByCategory(category));
				holder.vocationText.setVisibility(View.VISIBLE);
			} else {
				holder.vocationText.setVisibility(View.GONE);
			}

			if (model.isMultiPhotos()) {
				holder.morePhotoImage.setVisibility(View.VISIBLE);
			} else {
				holder.morePhotoImage.setVisibility(View.GONE);
			}

			// A null title blanks the text so a recycled row does not keep an old title.
			if (model.getCharmTitle() != null) {
				holder.scoreNameText.setText(model.getCharmTitle());
			} else {
				holder.scoreNameText.setText("");
			}

			if (model.getCharms() != null) {
				holder.scoreText.setText(model.getCharms().toString());

				// Scores at positions 0 to 2 use the orange color list and all others the grey
				// one; a null score empties the text.
				if (position >= 0 && position < 3) {
					holder.scoreText.setTextColor(context.getResources()
							.getColorStateList(R.drawable.text_color_ff8000));
				} else {
					holder.scoreText.setTextColor(context.getResources()
							.getColorStateList(R.drawable.text_color_9a9792));
				}
			} else {
				holder.scoreText.setText("");
			}
		}

		return convertView;
	}

	/**
	 * Cached child views of one ranking row.
	 */
	private static class CharmHolder {
		TextView rankText;
		ImageView iconImage;
		TextView nameText;
		LinearLayout genderAgeLayout;
		TextView ageText;
		TextView constellationText;
		TextView vocationText;
		ImageView morePhotoImage;
		TextView scoreNameText;
		TextView scoreText;
		ImageView vipImage;
	}

}
