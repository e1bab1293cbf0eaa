/*
 * Shows a short white text tip in a popup that drops in from above with a bounce over two seconds
 * and fades out over two seconds, with the inherited popup base calling the three factory methods.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 弹出的tips窗口
 * 
 */
public class PopTips extends AnimPopup {

	private TextView textView;

	public PopTips(Context context) {
		super(context);
	}

	public PopTips(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createContentView() {
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(9f);
		textView.setPadding(8, 5, 8, 5);
		return textView;
	}

	@Override
	protected Animation createShowAnimation() {
		// Starts one eighth of the parent's height above its resting place, so in a parent 800 px
		// tall it falls 100 px before bouncing to rest.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_PARENT, -0.125f,
				Animation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(2000);
		anim.setInterpolator(new BounceInterpolator());// 回弹效果
		return anim;
	}

	@Override
	protected Animation createHideAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.0f);
		alphaAnimation.setDuration(2000);
		return alphaAnimation;
	}

}
