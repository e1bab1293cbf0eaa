/*
 * Builds a horizontal row in code: an optional left icon, a title, a content area for value views
 * and an optional arrow. Layout values live in public static fields shared by every instance, and
 * initLayout rewrites several of them on each construction, so a new row changes values that
 * earlier rows read later. initLayout also estimates availableWidth, the pixels left for content,
 * by subtracting paddings, margins, icon, title text and arrow from the screen width. The row
 * intercepts all touches, so it handles clicks itself.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;

@SuppressLint("ViewConstructor")
public class RowItemView extends LinearLayout {
	public static int backgroundRes = com.cybero.sns.android.anywhered.R.drawable.border_round_rect_on;

	/**
	 * Padding and margin statics are in pixels, set from dp by initLayout; startMargin and
	 * endMargin keep the last non-zero value any row passed.
	 */
	public static int paddingLeft;

	public static int paddingRight;

	public static int paddingTop;

	public static int paddingBottom;

	public static int startMargin;

	public static int endMargin;

	public static int textMarginRight;

	public static int textMarginLeft;

	public static int arrowMarginLeft;

	public static Typeface textTypeface = Typeface.DEFAULT;

	/**
	 * Text sizes are in sp; textSize also sizes the large icon as textSize*3/2, which is 24dp.
	 */
	public static int textSize = 16;

	public static int smallTextSize = 10;

	public static int tinyTextSize = 13;

	/**
	 * Colour statics ending in Res are colour state list resources, read through
	 * getColorStateList.
	 */
	public static int textColorRes = R.drawable.text_color_565752;

	public static Typeface valueTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);

	public static int valueTextSize = 14;

	public static int valueColorRes = R.drawable.text_color_9a9792;
	
	public static int hintColor=Color.GRAY;
	
	public static int dividerColor=Color.LTGRAY;

	public static int darkGrayColor = Color.DKGRAY;

	public static Typeface boldTypeface = Typeface
			.defaultFromStyle(Typeface.NORMAL);
	protected LinearLayout contentLayout;

	/**
	 * Pixel estimate of the width left for content, worked out once in initLayout and not updated
	 * later.
	 */
	protected int availableWidth;

	protected Context context;

	protected ImageView leftIcon;

	protected TextView titleView;

	/**
	 * Not assigned in this class, so setProgressVisible only acts once a subclass sets it.
	 */
	protected ProgressBar progressBar;

	protected ImageView arrowIcon;

	public RowItemView(Context context, int iconRes, String title,
			boolean showArrow, boolean isCenter, int bgRes, int startM,
			int endM, boolean isSmallIcon) {
		super(context);
		initLayout(context, iconRes, title, showArrow, isCenter, bgRes, startM,
				endM, isSmallIcon);
	}

	public RowItemView(Context context, String title, boolean showArrow,
			boolean isCenter, int bgRes, int startM, int endM) {
		super(context);
		initLayout(context, -1, title, showArrow, isCenter, bgRes, startM, endM,
				false);
	}

	/**
	 * Appends a value TextView to contentLayout with a 3dp right margin after hiding any progress
	 * bar, and returns it so callers can restyle it.
	 */
	public TextView addValueText(String value) {
		setProgressVisible(false);
		TextView txtValue = new TextView(context);
		txtValue.setTextColor(getResources().getColorStateList(valueColorRes));
		txtValue.setTextSize(valueTextSize);
		txtValue.setText(value);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, CommonUtil.dpToPx(context, 3), 0);
		contentLayout.addView(txtValue, lp);
		return txtValue;
	}

	protected void initLayout(Context context, int iconRes, String title,
			boolean showArrow, boolean isCenter, int bgRes, int startM, int endM, boolean isSmallIcon) {
		this.context = context;
		// These writes change the shared statics for every row, including earlier rows that read
		// them later, e.g. in setBackGroundRes.
		paddingBottom = paddingTop = CommonUtil.dpToPx(context, 0);
		paddingLeft = paddingRight = CommonUtil.dpToPx(context, 10);
		// A 0 argument keeps whatever margin a previous row set; the fields start at 0.
		if (startM != 0) {
			startMargin = CommonUtil.dpToPx(context, startM);
		}
		if (endM != 0) {
			endMargin = CommonUtil.dpToPx(context, endM);
		}
		textMarginRight = CommonUtil.dpToPx(context, 5);
		textMarginLeft = CommonUtil.dpToPx(context, 5);
		arrowMarginLeft = CommonUtil.dpToPx(context, 3);
		// Falls back to 480px when the context is not an Activity, such as an application context.
		int inetWidth = 480;
		if (context instanceof Activity) {
			inetWidth = CommonUtil.getScreenSize((Activity) context)[0];
		}
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(bgRes);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		// E.g. on a 1080px screen where 10dp is 30px and both margins are 0, the estimate starts
		// at 1080 - 60 = 1020.
		this.availableWidth = (inetWidth - (paddingLeft + paddingRight)
				- (startMargin + endMargin));
		if (iconRes != -1) {
			// A large icon is a 24dp square. A small icon uses a raw 70px square with a 20px left
			// margin, not scaled by density.
			if (!isSmallIcon) {
				leftIcon = new ImageView(context);
				leftIcon.setImageResource(iconRes);
				leftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						CommonUtil.dpToPx(context, textSize * 3 / 2),
						CommonUtil.dpToPx(context, textSize * 3 / 2));
				this.addView(leftIcon, params);
				this.availableWidth -= CommonUtil.dpToPx(context,
						3 * textSize / 2);
			} else {
				leftIcon = new ImageView(context);
				leftIcon.setImageResource(iconRes);
				leftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
				LayoutParams params = new LinearLayout.LayoutParams(70, 70);
				params.leftMargin = 20;
				this.addView(leftIcon, params);
				this.availableWidth -= 70;
			}
		}
		// The title and the content share one line: the title keeps its text width, and
		// contentLayout takes the rest with weight 1, its children aligned right.
		if (!isCenter) {
			titleView = new TextView(context);
			titleView.setText(title);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.rightMargin = textMarginRight;
			lp.leftMargin = textMarginLeft;
			titleView.setMinimumWidth(CommonUtil.dpToPx(context, 40));
			titleView.setTypeface(textTypeface);
			titleView.setTextColor(getResources().getColorStateList(
					textColorRes));
			titleView.setTextSize(textSize);
			this.addView(titleView, lp);
			TextPaint tPaint = titleView.getPaint();
			// Subtracts the title's measured text width in pixels plus both text margins.
			this.availableWidth -= (int) tPaint.measureText(titleView.getText()
					.toString()) + textMarginRight + textMarginLeft;
			contentLayout = new LinearLayout(context);
			contentLayout.setFocusable(false);
			contentLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(contentLayout, params);
		} else {
			// Centered mode stacks the title over contentLayout in a weighted column inset by
			// startMargin and endMargin.
			LinearLayout parentLayout = new LinearLayout(context);
			parentLayout.setOrientation(LinearLayout.VERTICAL);
			parentLayout.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT);
			plp.weight = 1;
			plp.rightMargin = endMargin;
			plp.leftMargin = startMargin;
			this.addView(parentLayout, plp);
			titleView = new TextView(context);
			titleView.setText(title);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = CommonUtil.dpToPx(context, 5);
			titleView.setMinimumWidth(CommonUtil.dpToPx(context, 40));
			titleView.setTypeface(textTypeface);
			titleView.setTextColor(getResources().getColorStateList(
					textColorRes));
			titleView.setTextSize(textSize);
			parentLayout.addView(titleView, lp);
			this.availableWidth -= (endMargin + startMargin);
			contentLayout = new LinearLayout(context);
			contentLayout.setFocusable(false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = CommonUtil.dpToPx(context, 5);
			params.bottomMargin = CommonUtil.dpToPx(context, 5);
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			parentLayout.addView(contentLayout, params);
		}
		// Only rows with an arrow become clickable and focusable; the estimate then loses a fixed
		// 24 plus the converted arrow margin.
		if (showArrow) {
			this.arrowIcon = new ImageView(context);
			this.arrowIcon.setScaleType(ImageView.ScaleType.CENTER);
			this.arrowIcon.setImageResource(R.drawable.date_more_arrow);
			LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rp.leftMargin = arrowMarginLeft;
			this.addView(this.arrowIcon, rp);
			this.availableWidth -= (24 + CommonUtil.dpToPx(this.context,
					arrowMarginLeft));
			setFocusable(true);
			setClickable(true);
		} else {
			setClickable(false);
		}
	}

	public void setProgressVisible(boolean isVisible) {
		if (progressBar != null) {
			if (isVisible) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	public LinearLayout getContentView() {
		return contentLayout;
	}

	/**
	 * Returning true sends every touch to this row, so child views such as value text never
	 * receive touch events.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
	
	/**
	 * Takes a colour value, not a resource id, despite the parameter name.
	 */
	public void setBackGroundColor(int colorRes){
		this.setBackgroundColor(colorRes);
	}
	
	public void setBackGroundRes(int colorRes){
		this.setBackgroundResource(colorRes);
		 // Padding is applied again because setting a background drawable can replace the view's
		 // padding with the drawable's own.
		 this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
	/**
	 * Takes a colour value for the title text, not a resource id.
	 */
	public void setDataNameColor(int colorRes){
		this.titleView.setTextColor(colorRes);
	}
	
	public void setDataNameSize(float size){
		this.titleView.setTextSize(size);
	}
}
