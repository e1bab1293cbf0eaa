/*
 * An abstract full-screen overlay that hosts a content view built by a subclass and scales it in
 * and out. setupLayout must run first: it builds the content through createContentView, converts
 * the dp sizes, places the content by the two alignment values, hides the overlay behind a
 * translucent black background and builds both animations. toggle then uses the overlay's
 * visibility as its state. It shows the overlay and plays the grow animation, or it plays the
 * shrink animation, whose end listener hides the overlay again. Before setupLayout, toggle does
 * nothing because contentView is still null.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.cybero.sns.android.anywhered.util.CommonUtil;

public abstract class AnimPopup extends RelativeLayout implements
		View.OnTouchListener {
	/**
	 * 水平居左显示
	 */
	public static int GRAVITY_LEFT = 1;
	/**
	 * 水平居右显示
	 */
	public static int GRAVITY_RIGHT = 2;
	/**
	 * 水平居中显示
	 */
	public static int GRAVITY_CENTER = 3;
	/**
	 * 垂直居上显示
	 */
	public static int GRAVITY_TOP = 4;
	/**
	 * 垂直居下显示
	 */
	public static int GRAVITY_BOTTOM = 5;
	/**
	 * 垂直居中显示
	 */
	public static int GRAVITY_MIDDLE = 6;

	/**
	 * 显示的容器视图
	 */
	protected View contentView;
	/**
	 * 显示动画
	 */
	protected Animation showAnimation;
	/**
	 * 隐藏动画
	 */
	protected Animation hideAnimation;
	protected int horizontalAlign;
	protected int verticalAlign;
	protected Context context;
	protected Handler handler = new Handler();

	public AnimPopup(Context context) {
		super(context);
		this.context = context;
		setOnTouchListener(this);
	}

	public AnimPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnTouchListener(this);
	}

	/**
	 * 创建内容视图
	 */
	protected abstract View createContentView();

	/**
	 * 初始化
	 * 
	 * @param horizontalAlign
	 *            水平位置GRAVITY_LEFT 水平居左，GRAVITY_RIGHT 水平居右,GRAVITY_CENTER 居中
	 * @param verticalAlign
	 *            垂直位置GRAVITY_TOP 上边对齐,GRAVITY_BOTTOM 下边对齐，GRAVITY_MIDDLE居中
	 * @param widthInDp
	 *            宽(dp) -1表示填充父控件
	 * @param heightInDp
	 *            高(dp) -1表示填充父控件
	 */
	public void setupLayout(int horizontalAlign, int verticalAlign,
			int widthInDp, int heightInDp) {
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
		contentView = createContentView();
		// Only positive sizes are converted from dp to pixels. A value of -1 passes through
		// unchanged and equals LayoutParams.MATCH_PARENT, so the content fills the parent; for
		// example, 200 is converted while -1 stays -1.
		int width = widthInDp > 0 ? CommonUtil.dpToPx(context, widthInDp)
				: widthInDp;
		int height = heightInDp > 0 ? CommonUtil.dpToPx(context, heightInDp)
				: heightInDp;
		LayoutParams params = new LayoutParams(width, height);
		// Any value other than GRAVITY_LEFT or GRAVITY_RIGHT falls through to centring, and the
		// vertical rules below work the same way.
		if (horizontalAlign == GRAVITY_LEFT)
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		else if (horizontalAlign == GRAVITY_RIGHT)
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		else
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		if (verticalAlign == GRAVITY_TOP)
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		else if (verticalAlign == GRAVITY_BOTTOM)
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		else
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(contentView, params);
		setAnimationCacheEnabled(false);
		// The overlay starts hidden, so the first toggle call takes the show branch.
		setVisibility(View.GONE);
		setBackgroundColor(0x95000000);
		showAnimation = createShowAnimation();
		// Fill-after keeps the content at its final scale once the animation ends, so it does not
		// snap back to full size before the end listener hides it.
		showAnimation.setFillAfter(true);
		hideAnimation = createHideAnimation();
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Hiding only at the end of the animation lets the shrink play out visibly, and it
				// resets the state that toggle checks.
				setVisibility(View.GONE);
			}
		});
	}

	protected Animation createShowAnimation() {
		// Only GRAVITY_LEFT and GRAVITY_TOP give a 0 pivot; every other value, centre included,
		// scales about the right or bottom edge. For example, GRAVITY_CENTER with GRAVITY_MIDDLE
		// pivots on the bottom-right corner.
		float pivotX = horizontalAlign == GRAVITY_LEFT ? 0f : 1f;
		float pivotY = verticalAlign == GRAVITY_TOP ? 0f : 1f;
		Animation result = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);
		result.setDuration(500);
		result.setInterpolator(new AccelerateDecelerateInterpolator());
		return result;
	}

	protected Animation createHideAnimation() {
		float pivotX = horizontalAlign == GRAVITY_LEFT ? 0f : 1f;
		float pivotY = verticalAlign == GRAVITY_TOP ? 0f : 1f;
		Animation result = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);
		result.setDuration(500);
		result.setInterpolator(new AccelerateInterpolator());
		return result;
	}

	public void toggle() {
		if (contentView == null)
			return;
		// During the shrink the overlay is still VISIBLE, so a second toggle at that point
		// restarts the hide instead of showing the content.
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			contentView.startAnimation(showAnimation);
		} else {
			contentView.startAnimation(hideAnimation);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Returning false leaves the touch unconsumed, so it still reaches other handlers.
		return false;
	}

}
