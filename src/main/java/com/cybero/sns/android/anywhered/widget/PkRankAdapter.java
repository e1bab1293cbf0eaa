/*
 * List adapter for the PK ranking board. convert styles each row by position: the top three rows
 * get a taller layout, a rank mask, a medal and the large avatar, and later rows get a "NO.n"
 * label and the normal avatar. It also binds name, avatars, experience and a level badge chosen
 * from the level description. The challenge button and both avatars open other screens, and
 * selectedPosition records the row whose challenge button was last pressed by someone other than
 * that row's user.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.PkForMarriageActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.ixvodex.hissian.result.UserBaseData;

/**
 * PK排行榜
 */
public class PkRankAdapter extends BaseListAdapter<UserBaseData> {

	/**
	 * Both arrays are indexed by position 0–2, the only positions the first switch branch handles.
	 */
	private static final int[] rankIcons = { R.drawable.pk_rank_no1, R.drawable.pk_rank_no2, R.drawable.pk_rank_no3 };
	private static final int[] rankMedals = { R.drawable.pk_rank_gold, R.drawable.pk_rank_silver, R.drawable.pk_rank_copper };
	
	/**
	 * Stays -1 until a challenge button on another user's row is tapped; it is set whether or not
	 * the challenge is then allowed to start.
	 */
	public int selectedPosition = -1;
	
	public PkRankAdapter(Context context) {
		super(context, null, R.layout.fragment_pkrank_item);
	}

	/**
	 * Picks a badge from the description's leading word, e.g. a description starting with 黄金 gives
	 * pk_rank_level_huangjin; unmatched text keeps the pk_rank_level_qingtong default. A null
	 * description would throw, and convert only passes a non-empty one.
	 */
	public static int getLevelIcon(String desc) {
		int resId = R.drawable.pk_rank_level_qingtong;
		if (desc.startsWith("青铜")) {
			resId = R.drawable.pk_rank_level_qingtong;
		} else if (desc.startsWith("白银")) {
			resId = R.drawable.pk_rank_level_baiyin;
		} else if (desc.startsWith("黄金")) {
			resId = R.drawable.pk_rank_level_huangjin;
		} else if (desc.startsWith("铂金")) {
			resId = R.drawable.pk_rank_level_bojin;
		} else if (desc.startsWith("钻石")) {
			resId = R.drawable.pk_rank_level_zhaunshi;
		} else if (desc.startsWith("王者")) {
			resId = R.drawable.pk_rank_level_wangzhe;
		} else if (desc.startsWith("最强")) {
			resId = R.drawable.pk_rank_level_zuiqinagwz;
		}
		return resId;
	}

	/**
	 * Converts the dp height to pixels and writes it into the row's existing params; rows are
	 * recycled, so every bind sets the height again.
	 */
	private void setItemHeight(ViewHolder holder, int height) {
		View rootView = holder.getView();
		ViewGroup.LayoutParams params = rootView.getLayoutParams();
		params.height = CommonUtil.dpToPx(context, height);
		rootView.setLayoutParams(params);
	}

	@Override
	public void convert(final ViewHolder holder, final UserBaseData item, final int position) {
		if (item == null) {
			return;
		}
		// Positions 0–2 use the ranked style, while position 5, for example, falls to default and
		// shows "NO.6".
		switch (position) {
		case 0:
		case 1:
		case 2:
			setItemHeight(holder, 100);//pk榜单列表高度

			holder.setImageResource2(R.id.iv_mask, rankIcons[position]);
			
			holder.setImageResource2(R.id.iv_rank, rankMedals[position]);
			
			holder.setVisible(R.id.tv_rank, false);
			holder.setVisible(R.id.iv_rank, true);

			// Each row holds two avatar views and shows one per style; both are bound below, so a
			// recycled row looks right in either style.
			holder.setVisible(R.id.cv_avatar_normal, false);
			holder.setVisible(R.id.cv_avatar, true);
			
			holder.findView(R.id.iv_mask).setVisibility(View.VISIBLE);
			break;
			
		default:
			setItemHeight(holder, 80);//pk榜单列表高度
			
			holder.setText2(R.id.tv_rank, "NO." + (position + 1));
			
			holder.setVisible(R.id.tv_rank, true);
			holder.setVisible(R.id.iv_rank, false);

			holder.setVisible(R.id.cv_avatar_normal, true);
			holder.setVisible(R.id.cv_avatar, false);
			
			// INVISIBLE hides the mask but keeps its space in the row layout.
			holder.findView(R.id.iv_mask).setVisibility(View.INVISIBLE);
			break;
		}
		
		holder.setVisible(R.id.btn_challenge, true);
		
		// Empty fields are skipped, so a recycled row keeps whatever that view last showed for
		// them.
		if (!TextUtils.isEmpty(item.getName())) {
			holder.setText2(R.id.tv_usernick, item.getName());
		}
		if (!TextUtils.isEmpty(item.getPhoto())) {
			holder.setAvatar(R.id.cv_avatar, item.getPhoto(), item.getSex());
		}
		if (!TextUtils.isEmpty(item.getPhoto())) {
			holder.setAvatar(R.id.cv_avatar_normal, item.getPhoto(), item.getSex());
		}
		
		if (item.getExpPoint() != null) {
			holder.setText2(R.id.tv_exp, "经验值:" + item.getExpPoint());
		}
		
		if (!TextUtils.isEmpty(item.getDesc())) {
			holder.setText2(R.id.tv_rank_level, item.getDesc());
			holder.setImageResource2(R.id.iv_level_icon, getLevelIcon(item.getDesc()));
		}
		
		holder.setOnClickListener2(R.id.btn_challenge, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the challenge button on your own row only shows a toast.
				if(PreferenceCacheHelper.getUserId(context)==item.getId())
				{
					ToastUtil.showToastOnUiThread("自己不能挑战自己!");
				}
				else
				{
					Integer currDayGameCount = item.getCurrDayGameCount();
					// MarryConfigHelper.canChallenge uses today's game count to decide whether the
					// challenge screen opens; the row position is recorded either way.
					if (MarryConfigHelper.canChallenge(context, currDayGameCount)) {
						PkForMarriageActivity.launch(context, item,153);
					}
					selectedPosition = position;
				}
			}
		});

		// 点击头像，进入用户信息界面
		OnClickListener avatarClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows without an id ignore avatar taps; otherwise the user's profile screen opens
				// with the id under EXTRA_USER_ID.
				if (item.getId() != null) {
					Intent intent = new Intent(context , FriendAndStrangerInfoActivity.class)
							.putExtra(Anywhered.EXTRA_USER_ID,  item.getId());
					context.startActivity(intent);
				}
			}
		};
		
		// The same listener serves both avatar views, since either one may be the visible one.
		holder.setOnClickListener2(R.id.cv_avatar, avatarClick);
		
		holder.setOnClickListener2(R.id.cv_avatar_normal, avatarClick);
		
	}
	
}
