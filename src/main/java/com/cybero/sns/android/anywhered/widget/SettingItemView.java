/*
 * Builds a horizontal settings row in code from an optional icon, a name label, a container that
 * callers fill through getContentView, and an optional arrow that makes the row clickable. The
 * constructor always passes false for intro, which gives the single-line form with a weighted
 * container to the right of the name. With intro true, the name and the container stack in a
 * vertical column instead. Spacing and style live in public static fields that initLayout rewrites
 * on each construction, so all rows share them. availableWidth starts from the screen width, and
 * each part added subtracts its share.
 */
package com.cybero.sns.android.anywhered.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;

@SuppressLint("ViewConstructor")
public class SettingItemView extends LinearLayout {

	/**
	 * Shared by all rows: initLayout resets these to 10dp in pixels on each construction, and
	 * setBackGroundRes reapplies them.
	 */
	public static int paddingLeft;
	public static int paddingTop;
	public static int paddingRight;
	public static int paddingBottom;
	/**
	 * Stored in pixels and only overwritten by a nonzero constructor argument, so a row built with
	 * 0 inherits the value an earlier row left.
	 */
	public static int leftExtraWidth;
	public static int rightExtraWidth;
	public static int textRightMargin;
	public static int textLeftMargin;
	public static int arrowLeftMargin;
	public static Typeface fallbackTypeface = Typeface.defaultFromStyle(0);
	public static Typeface textTypeface = Typeface.DEFAULT;
	public static int textSize = 17;
	public static int smallTextSize = 14;
	public static int tinyTextSize = 13;
	/**
	 * Read through getColorStateList, so this must name a color state list resource.
	 */
	public static int textColorRes =R.drawable.text_color_565752;
	public static int secondaryTextColorRes = R.drawable.text_color_9a9792;
	public static int textColor = 0xff444444;
	public static int hintColor = Color.GRAY;
	public static Typeface secondaryTypeface = Typeface.defaultFromStyle(0);
	public static int defaultPadding = 10;
	public static int selectedBackgroundRes = R.drawable.border_round_rect_on;
	public static int dividerColor = 0xffcccccc;

	protected Context context;
	protected TextView nameView;
	protected ImageView arrowView;
	protected LinearLayout contentLayout;
	/**
	 * Horizontal pixels left after padding, extra widths, icon, name and arrow are subtracted; set
	 * only during initLayout.
	 */
	protected int availableWidth;
	protected ImageView iconView;

	public SettingItemView(Context context, int resId, String name,
			boolean needArrow, boolean fontware, int backgroundResId,
			int leftExtraWidth, int rightExtraWidth) {
		super(context);
		initLayout(context, resId, name, needArrow, fontware, backgroundResId,
				leftExtraWidth, rightExtraWidth,false);
	}
	
	protected void initLayout(Context context, int resId, String name,
			boolean needArrow, boolean makeWeiTypeface, int backgroundResId,
			int leftExtraWidth, int rightExtraWidth,boolean intro) {
		this.context = context;

		paddingLeft = paddingRight = CommonUtil.dpToPx(context, 10);
		paddingTop = paddingBottom = CommonUtil.dpToPx(context, 10);
	
		
		// Zero means keep the current static value: building a row with 15 and then one with 0
		// leaves both using 15dp in pixels.
		if ((leftExtraWidth != 0) || (rightExtraWidth != 0)) {
			if (leftExtraWidth != 0)
				SettingItemView.leftExtraWidth = CommonUtil.dpToPx(context,
						leftExtraWidth);
			if (rightExtraWidth != 0) {
				SettingItemView.rightExtraWidth = CommonUtil.dpToPx(context,
						rightExtraWidth);
			}
		}
		SettingItemView.textRightMargin = CommonUtil.dpToPx(context, 5);
		SettingItemView.textLeftMargin = CommonUtil.dpToPx(context, 5);
		SettingItemView.arrowLeftMargin = CommonUtil.dpToPx(context, 3);

		// 480 pixels is the fallback when the context is not an Activity; otherwise the first
		// element of getScreenSize is used.
		int availableWidth = 480;
		if (context instanceof Activity) {
			availableWidth = CommonUtil.getScreenSize((Activity) context)[0];
		}

		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(backgroundResId);
		setGravity(Gravity.CENTER_VERTICAL);
		// Padding is set after the background because applying a background drawable can replace
		// the view's padding with the drawable's own.
		this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		
		
		// If dpToPx turns 10dp into 20px, a 720px screen with no extra widths leaves 720 - 40 =
		// 680px.
		this.availableWidth = availableWidth - (paddingLeft + paddingRight)
				- (SettingItemView.leftExtraWidth + SettingItemView.rightExtraWidth);
		
		// -1 means no icon, so the row starts with the name.
		if (resId == -1) {
			
		} else {

			if(!intro){
				iconView = new ImageView(context);
				iconView.setImageResource(resId);
				iconView.setScaleType(ImageView.ScaleType.FIT_XY);
	
				LinearLayout.LayoutParams ivLyParams = new LinearLayout.LayoutParams(
						CommonUtil.dpToPx(context, 30), CommonUtil.dpToPx(context, 30));
				addView(iconView, ivLyParams);
				// The deduction comes from textSize, not the icon size: 17 * 3 / 2 is 25 in
				// integer math, so 25dp in pixels is subtracted.
				this.availableWidth -= CommonUtil.dpToPx(context, textSize * 3 / 2);
			}else{
				iconView = new ImageView(context);
				iconView.setImageResource(resId);
				iconView.setScaleType(ImageView.ScaleType.FIT_XY);
				
				// 此样式的图标尺寸与边距为固定像素值
				LinearLayout.LayoutParams ivLyParams = new LinearLayout.LayoutParams(
						70, 70);
				ivLyParams.leftMargin=20;
				addView(iconView, ivLyParams);
				this.availableWidth -= 70;
			}
		}

		if(!intro){
			nameView = new TextView(context);
			nameView.setText(name);

			LinearLayout.LayoutParams tvLyParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tvLyParams.rightMargin = textRightMargin;
			tvLyParams.leftMargin = textLeftMargin;

			nameView.setMinimumWidth(CommonUtil.dpToPx(context, 40));
			nameView.setTypeface(textTypeface);
			nameView.setTextColor(this.getResources().getColorStateList(textColorRes));
			nameView.setTextSize(textSize);
			
			
			addView(nameView, tvLyParams);

			// The measured label width plus both margins is subtracted; a 100px label with two
			// 10px margins removes 120px.
			TextPaint textPaint = nameView.getPaint();
			int textWidth = (int) textPaint.measureText(nameView.getText()
					.toString())
					+ textRightMargin + textLeftMargin;
			this.availableWidth -= textWidth;

			contentLayout = new LinearLayout(context);
			contentLayout.setFocusable(false);
			contentLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	
			// Zero width with weight 1 lets the container take whatever space the icon, name and
			// arrow leave, with its children right-aligned.
			android.widget.LinearLayout.LayoutParams clLyParams = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			clLyParams.weight = 1;
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
	
			addView(contentLayout, clLyParams);
		}else{
			
			// Intro form: a weighted vertical column fills the row, inset by the static extra
			// widths, and holds the name above the container.
			LinearLayout introductionLayout=new LinearLayout(context);		
			introductionLayout.setOrientation(LinearLayout.VERTICAL);
			introductionLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			LinearLayout.LayoutParams layout_params_inly= new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout_params_inly.weight=1f;
			layout_params_inly.rightMargin=SettingItemView.rightExtraWidth;
			layout_params_inly.leftMargin=SettingItemView.leftExtraWidth;
			
			addView(introductionLayout, layout_params_inly);
			
			nameView = new TextView(context);
			nameView.setText(name);

			LinearLayout.LayoutParams tvLyParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tvLyParams.topMargin = CommonUtil.dpToPx(context, 5);;

			nameView.setMinimumWidth(CommonUtil.dpToPx(context, 40));
			nameView.setTypeface(textTypeface);
			nameView.setTextColor(this.getResources().getColorStateList(textColorRes));
			nameView.setTextSize(textSize);
			introductionLayout.addView(nameView, tvLyParams);

			this.availableWidth -= SettingItemView.rightExtraWidth+SettingItemView.leftExtraWidth;

			contentLayout = new LinearLayout(context);
			contentLayout.setFocusable(false);
	
			LinearLayout.LayoutParams clLyParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			clLyParams.topMargin=CommonUtil.dpToPx(context, 5);;
			clLyParams.bottomMargin=CommonUtil.dpToPx(context, 5);;
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
	
			introductionLayout.addView(contentLayout, clLyParams);
			
		}

		// The arrow also decides interaction: rows with it become focusable and clickable, and
		// rows without it are not clickable.
		if (needArrow) {
			arrowView = new ImageView(context);
			arrowView.setScaleType(ImageView.ScaleType.CENTER);
			arrowView.setImageResource(R.drawable.date_more_arrow);

			LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lyParams.leftMargin = arrowLeftMargin;
			addView(arrowView, lyParams);

			this.availableWidth -= (CommonUtil
					.dpToPx(this.context, arrowLeftMargin) + 24);

			this.setFocusable(true);
			this.setClickable(true);
		} else {
			this.setClickable(false);
		}
	}

	/**
	 * Callers add their own views here; both layout forms create it, so it is non-null after
	 * construction.
	 */
	public LinearLayout getContentView() {
		return this.contentLayout;
	}

	/**
	 * Returning true takes every touch from child views, so views added to the content container
	 * never receive touches directly.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	public void setBackGroundColor(int color) {
		this.setBackgroundColor(color);
	}

	/**
	 * Padding is reapplied because a new background resource can change it.
	 */
	public void setBackGroundRes(int res) {
		this.setBackgroundResource(res);
		this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
	/**
	 * nameView is created in both layout forms, so these setters work after construction.
	 */
	public void setDataNameColor(int color){
		this.nameView.setTextColor(color);
	}
	
	public void setDataNameSize(float length){
		this.nameView.setTextSize(length);
	}
}
