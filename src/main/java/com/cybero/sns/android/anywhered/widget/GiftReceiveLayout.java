/*
 * Custom RelativeLayout that renders one received-gifts section: a title, a grid of gift cells fed
 * by GiftGridAdapter, and a row of up to five sender avatars built as nested BadgeAvatarView
 * views. The content is inflated once in the constructor. Callers then fill it through showGifts
 * and showUsers, which also replace the left padding, or through setGiftList and setGiftUserList,
 * which keep the existing padding. Every touch is intercepted at this level, so the grid and
 * avatars inside never receive touch events.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.model.Avatar;
import com.ixvodex.hissian.result.GiftQtyData;
import com.ixvodex.hissian.result.GiftUserData;

import java.util.List;

public class GiftReceiveLayout extends RelativeLayout {

    private RelativeLayout contentLayout;
    private TextView titleText;
    private MyGridView gridView;
    private LinearLayout avatarContainer;
    private View bottomLine;
    
    /**
     * Used for inflation, dp conversion and image loading, including by the inner view classes
     * through GiftReceiveLayout.this.context.
     */
    private Context context;
    private GiftGridAdapter giftAdapter;

	public GiftReceiveLayout(Context context, String title, int resId) {
		super(context);
		this.context = context;
		initViews(title, resId);
	}

    private void initViews(String title, int resId) {
        // Inflated without a root, so the content layout is attached below with explicitly built
        // full-width, wrap-height params.
        View parent = LayoutInflater.from(context).inflate(R.layout.receive_gift_item_layout, null);
        contentLayout = (RelativeLayout) parent.findViewById(R.id.receiveGiftItemLayout);
        titleText = (TextView) parent.findViewById(R.id.giftTitleTextView);
        gridView = (MyGridView) parent.findViewById(R.id.giftGridView);
        avatarContainer = (LinearLayout) parent.findViewById(R.id.personLinearLayout);
        bottomLine = parent.findViewById(R.id.bottomLine);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentLayout, params);
        titleText.setText(title);
        giftAdapter = new GiftGridAdapter(context);
        // The grid is made visible only by showGifts or setGiftList, and only when they receive a
        // non-empty list.
        gridView.setAdapter(giftAdapter);
        gridView.setSelector(R.drawable.transparents_item_bg);
    }

    // 添加头像
    public BadgeAvatarView addAvatar(Object photo, int widthDp, int heightDp, int dotRes, int dotStyle, int placeholder) {
        BadgeAvatarView avatarDetail = new BadgeAvatarView(context, photo, widthDp, heightDp, dotRes, dotStyle, placeholder);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dpToPx(context, widthDp), CommonUtil.dpToPx(context, heightDp));
        params.setMargins(0, 0, 0, 0);
        avatarContainer.addView(avatarDetail, params);
        return avatarDetail;
    }

    // 显示底部分割线
    public void showBottomLine() {
    	// The cast to RelativeLayout.LayoutParams requires bottomLine's parent to be a
    	// RelativeLayout; the line is stretched to full width with its margins cleared.
    	LayoutParams lp = (LayoutParams) bottomLine.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.setMargins(0, 0, 0, 0);
        bottomLine.setLayoutParams(lp);
    }

    // 显示礼物
    public void showGifts(List<GiftQtyData> list, int left) {
        // A null or empty list is ignored, leaving the grid and its adapter as they were.
        if (list != null && list.size() > 0) {
            // The current top, right and bottom padding are kept, and only the left side is
            // replaced by the caller's value in pixels.
            int padding10dp = gridView.getPaddingBottom();
            int padding16dp = gridView.getPaddingTop();
            int padding20dp = gridView.getPaddingRight();
            gridView.setPadding(left, padding16dp, padding20dp, padding10dp);
            gridView.setVisibility(View.VISIBLE);
            giftAdapter.setItems(list);
        }
    }

    // 显示赠送过的用户列表
    public void showUsers(List<GiftUserData> list, int left) {
        if (list != null && list.size() > 0) {
            avatarContainer.setVisibility(View.VISIBLE);
            // 避免重复加入Viewcha
            if (avatarContainer.getChildCount() > 0) {
                avatarContainer.removeAllViews();
            }
            int padding10dp = avatarContainer.getPaddingBottom();
            int padding16dp = avatarContainer.getPaddingTop();
            int padding20dp = avatarContainer.getPaddingRight();
            avatarContainer.setPadding(left, padding16dp, padding20dp, padding10dp);
            // 最多显示五个头像
            int requiredCount = list.size() > 5 ? 5 : list.size();
            for (int i = 0; i < requiredCount ; i ++) {
            	// The Avatar result supplies the image source (value) and the placeholder resource
            	// (resId) for the new view.
            	Avatar avatar = Avatar.forNameAndGender(list.get(i).getPhoto(), list.get(i).getSex());
                // Each avatar is 40×40 dp with dot style 3, which aligns the dot to the right; the
                // dot is then hidden.
                BadgeAvatarView avatarDetail = addAvatar(avatar.value, 40, 40, R.drawable.new_flag, 3, avatar.resId);
                avatarDetail.setDotVisible(false);
            }
        }
    }

    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true for every event routes all touches to this view's own onTouchEvent, so
		// the grid cells and avatars never get them.
		return true;
	}
    
    // 显示绑定的礼物列表
    public void setGiftList(List<GiftQtyData> giftList) {
        // Same as showGifts, but the grid's padding is left untouched.
        if (giftList != null && giftList.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            giftAdapter.setItems(giftList);
        }
    }

    // 显示绑定的用户列表
    public void setGiftUserList(List<GiftUserData> userList) {
        // Same as showUsers, including clearing earlier avatars and the five-avatar cap, but the
        // row's padding is left untouched.
        if (userList != null && userList.size() > 0) {
            avatarContainer.setVisibility(View.VISIBLE);
            if (avatarContainer.getChildCount() > 0) {
                avatarContainer.removeAllViews();
            }
            // 最多显示五个头像
            int requiredCount = userList.size() > 5 ? 5 : userList.size();
            for (int i = 0; i < requiredCount; i ++) {
                Avatar avatar = Avatar.forNameAndGender(userList.get(i).getPhoto(), userList.get(i).getSex());
                BadgeAvatarView avatarDetail = addAvatar(avatar.value, 40, 40, R.drawable.new_flag, 3, avatar.resId);
                avatarDetail.setDotVisible(false);
            }
        }
    }

    /**
     * Avatar with a 10 dp dot drawn from dotRes layered over it; the dot is positioned by
     * dotStyle.
     */
    public class BadgeAvatarView extends AvatarImageView {

        private TextView dot;

        public BadgeAvatarView(Context context, Object photo, int widthDp, int heightDp, int dotRes, int dotStyle, int placeholder) {
            super(context, photo, widthDp, heightDp, placeholder);
            dot = new TextView(context);
            dot.setBackgroundResource(dotRes);
            LayoutParams dotLp = new LayoutParams(CommonUtil.dpToPx(GiftReceiveLayout.this.context, 10), CommonUtil.dpToPx(GiftReceiveLayout.this.context, 10));
            // Styles 1, 3 and any unknown value align the dot to the right edge, 2 and 5 center
            // it, and 4 only centers it vertically, so it stays on the left.
            switch (dotStyle) {
                case 1:
                    dotLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 2:
                    dotLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case 3:
                    dotLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 4:
                    dotLp.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case 5:
                    dotLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                default:
                    dotLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }
            // Added after the image and loading bar that AvatarImageView creates, so the dot draws
            // above them.
            this.addView(dot, dotLp);
        }

        public void setDotVisible(boolean isVisible) {
            if (isVisible) {
                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.GONE);
            }
        }

    }

    /**
     * RelativeLayout with 2 dp padding holding a centered, center-cropped image and a hidden 18 dp
     * indeterminate progress bar; the image load starts in the constructor.
     */
    public class AvatarImageView extends RelativeLayout {

        private ImageView image;
        private ProgressBar loadingBar;
        private int placeholder;

        public AvatarImageView(Context context, Object photo, int widthDp, int heightDp, int placeholder) {
            super(context);
            this.placeholder = placeholder;
            Object url = null;
            // Chooses what to load: a photo with a non-empty string form as given, otherwise -1
            // when a placeholder is set, otherwise the loading drawable.
            if (photo != null && photo.toString().length() != 0) {
                url = photo;
            } else if (placeholder != -1) {
                url = -1;
            } else {
                url = R.drawable.pic_loading;//默认出现一个菊花转的
            }
            int padding2dp = CommonUtil.dpToPx(context, 2);
            this.setPadding(padding2dp, padding2dp, padding2dp, padding2dp);

            image = new ImageView(context);
            LayoutParams imageLp = new LayoutParams(CommonUtil.dpToPx(context, widthDp), CommonUtil.dpToPx(context, heightDp));
            imageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(image, imageLp);
            image.setScaleType(ScaleType.CENTER_CROP);

            loadingBar = new ProgressBar(context);
            loadingBar.setIndeterminate(true);
            LayoutParams loadingLp = new LayoutParams(CommonUtil.dpToPx(context, 18), CommonUtil.dpToPx(context, 18));
            loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(loadingBar, loadingLp);
            loadingBar.setVisibility(View.GONE);

        	if(url!=null) {
				// With placeholder -1, pic_loading and pic_loading_fail serve as the loading and
				// failure images; otherwise the placeholder serves as both.
				ImageLoader.displayImage(GiftReceiveLayout.this.context, url, image,placeholder != -1 ? placeholder : R.drawable.pic_loading,placeholder != -1 ? placeholder : R.drawable.pic_loading_fail, widthDp, heightDp, CommonUtil.dpToPx(context, 2), null);
				loadingBar.setVisibility(View.GONE);
			}
        }

        public void setLoading(boolean isLoading) {
            if (isLoading) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
            }
        }

        /**
         * Loads a new photo into the existing image view and then hides the loading bar.
         */
        public void setImage(Object photo) {
            ImageLoader.displayImage(context, photo, image,-2, null);
            setLoading(false);
        }

    }

}
