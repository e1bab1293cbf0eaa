/*
 * Builds the tab in code: a centred column of icon and title fills the frame, with a badge and a
 * dot layered over it, both hidden at first. setChecked picks the icon resource and title colour
 * from the stored pairs. setup and the colour setters call it again so a change shows at once in
 * the current state. setBadgeCount caps the text it shows and hides the badge for counts of zero
 * or below.
 */
package com.cybero.sns.android.anywhered.widget.navigationbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab of an icon over a title; the icon and the title colour change when it is chosen. A red
 * badge with the count, or a red dot, sits at the icon's top right.
 */
public class SpecialTab extends BaseTabItem {

	private final ImageView mIcon;
	private final TextView mTitle;
	private final TextView mBadge;
	private final View mDot;
	private int mDefaultIcon;
	private int mCheckedIcon;
	private int mTextDefaultColor = Color.GRAY;
	private int mTextCheckedColor = Color.BLACK;
	/**
	 * Remembered so setup and the colour setters can redraw the current state.
	 */
	private boolean mChecked;

	public SpecialTab(Context context) {
		// Icons default to 24 dp square.
		this(context, 24);
	}

	/** iconSize in dp. */
	SpecialTab(Context context, int iconSize) {
		super(context);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER);
		mIcon = new ImageView(context);
		column.addView(mIcon, new LinearLayout.LayoutParams(dp(iconSize), dp(iconSize)));
		mTitle = new TextView(context);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		mTitle.setGravity(Gravity.CENTER);
		column.addView(mTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		// A red fill with 8 dp corners on a badge 16 dp tall and at least 16 dp wide makes a
		// single digit a circle and a longer count a pill.
		GradientDrawable red = new GradientDrawable();
		red.setColor(Color.RED);
		red.setCornerRadius(dp(8));
		mBadge = new TextView(context);
		mBadge.setTextColor(Color.WHITE);
		mBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		mBadge.setGravity(Gravity.CENTER);
		mBadge.setMinWidth(dp(16));
		mBadge.setPadding(dp(4), 0, dp(4), 0);
		mBadge.setBackground(red);
		mBadge.setVisibility(GONE);
		// Gravity puts the badge at the top centre, and a left margin of one icon size then moves
		// it right of centre, toward the icon's top right.
		LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		badgeParams.leftMargin = dp(iconSize);
		addView(mBadge, badgeParams);

		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.RED);
		mDot = new View(context);
		mDot.setBackground(dot);
		mDot.setVisibility(GONE);
		// The dot uses the same placement as the badge, so the two share one spot.
		LayoutParams dotParams = new LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		dotParams.leftMargin = dp(iconSize);
		addView(mDot, dotParams);
	}

	public void setup(int defaultIcon, int checkedIcon, String title) {
		mDefaultIcon = defaultIcon;
		mCheckedIcon = checkedIcon;
		mTitle.setText(title);
		setChecked(mChecked);
	}

	public void setTextDefaultColor(int color) {
		mTextDefaultColor = color;
		setChecked(mChecked);
	}

	public void setTextCheckedColor(int color) {
		mTextCheckedColor = color;
		setChecked(mChecked);
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		mIcon.setImageResource(checked ? mCheckedIcon : mDefaultIcon);
		mTitle.setTextColor(checked ? mTextCheckedColor : mTextDefaultColor);
	}

	@Override
	public void setBadgeCount(int count) {
		// Counts over 99 read "99+": 120 shows "99+", 5 shows "5", and 0 or a negative count hides
		// the badge.
		mBadge.setText(count > 99 ? "99+" : String.valueOf(count));
		mBadge.setVisibility(count > 0 ? VISIBLE : GONE);
	}

	@Override
	public void setDotVisible(boolean visible) {
		mDot.setVisibility(visible ? VISIBLE : GONE);
	}

	private int dp(int value) {
		// Truncates to whole pixels: 16 dp at density 1.5 is 24 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
