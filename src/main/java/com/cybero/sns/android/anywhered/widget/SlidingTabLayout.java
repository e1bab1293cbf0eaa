/*
 * Draws a row of equal-width title tabs with an underline indicator and keeps them in step with a
 * ViewPager. setup gives the pager a fragment adapter, registers this view as its page listener
 * and builds one TextView per title. Scroll callbacks store the page and fraction, then redraw,
 * and onDraw slides the indicator between two tabs by that fraction; page selection recolours the
 * titles. Taps only turn pages after setup, since setCurrentTab does nothing without a pager.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of equal-width tab titles over a ViewPager. The indicator under the titles follows the
 * pager as it scrolls, and tapping a title turns the pager to that page.
 */
public class SlidingTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

	/**
	 * Colour of the selected title and of the indicator; the other titles are grey.
	 */
	private static final int COLOR_SELECTED = 0xffff5d84;
	private ViewPager mViewPager;
	private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mIndicatorHeight;
	/**
	 * The page at the left of the current scroll and the fraction (0 up to below 1) of the way to
	 * the next page, both read by onDraw.
	 */
	private int mScrollPosition;
	private float mScrollOffset;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// A LinearLayout skips onDraw by default; without this the indicator would never be drawn.
		setWillNotDraw(false);
		mIndicatorPaint.setColor(COLOR_SELECTED);
		mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
	}

	/**
	 * Gives the pager one page per fragment, through the activity's fragment manager, and one tab
	 * per title.
	 */
	public void setup(ViewPager viewPager, String[] titles, FragmentActivity activity,
			final List<Fragment> fragments) {
		viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		// Old tabs are dropped so a repeated setup starts the row afresh.
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// The loop variable is copied to a final so each listener keeps its own index.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Starts the indicator and title colours on the pager's current page, since no scroll or
		// selection event has arrived yet.
		mScrollPosition = viewPager.getCurrentItem();
		mScrollOffset = 0;
		updateTitles(mScrollPosition);
	}

	public void setupWithViewPager(ViewPager viewPager, String[] titles, FragmentActivity activity,
			List<Fragment> fragments) {
		setup(viewPager, titles, activity, fragments);
	}

	public void setCurrentTab(int index) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(index);
		}
	}

	private void updateTitles(int selected) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : Color.GRAY);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mScrollPosition = position;
		mScrollOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		updateTitles(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn with no tabs, or when the pager is on a page beyond the last title.
		if (getChildCount() == 0 || mScrollPosition >= getChildCount()) {
			return;
		}
		View tab = getChildAt(mScrollPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Between pages the indicator blends the current tab's edges toward the next tab's. With
		// tabs at 0–200 and 200–400 px and an offset of 0.25, it spans 50 to 250.
		if (mScrollOffset > 0 && mScrollPosition + 1 < getChildCount()) {
			View next = getChildAt(mScrollPosition + 1);
			left += (next.getLeft() - left) * mScrollOffset;
			right += (next.getRight() - right) * mScrollOffset;
		}
		// A strip mIndicatorHeight pixels tall (2 dp) along the bottom edge of the row.
		canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
	}
}
