/*
 * Shows a bottom-anchored popup menu built from a list of MsgCounts items, drawn as a vertical
 * stack of 44dp text buttons on a light gray container. The inherited popup base calls
 * createContentView and the two animation factories. show passes the content size to setupLayout
 * with horizontal center and bottom gravity. setPopMenuItems rebuilds the buttons from each list
 * it gets. A tap on a button calls toggle and then hands that item's code to the listener set
 * through setPopMenuItemOnClickListener. reset empties the container and drops the listener and
 * the inherited context.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.model.MsgCounts;

import java.util.List;

public class PopMenuIOS extends AnimPopup {

	private LinearLayout container;
	private MenuItemAdapter.OnMenuItemSelectListener itemClickListener;

	public PopMenuIOS(Context context) {
		super(context);
	}

	public PopMenuIOS(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createContentView() {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);// 居中显示
		container.setBackgroundColor(getResources().getColor(
				R.color.color_e5e5e5));
		return container;
	}

	public void show(int contentWidth, int contentHeight) {
		super.setupLayout(GRAVITY_CENTER, GRAVITY_BOTTOM, contentWidth,
				contentHeight);
	}

	@Override
	protected Animation createShowAnimation() {
		// Starts one full content height below its resting place and slides up to it; for content
		// 300 px tall the menu begins 300 px lower.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				0f);
		anim.setDuration(200);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		return anim;
	}

	@Override
	protected Animation createHideAnimation() {
		// Mirrors the show animation, sliding down by the content's own height in half the time,
		// accelerating as it goes.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				1f);
		anim.setDuration(100);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	public void reset() {
		container.removeAllViews();
		itemClickListener = null;
		context = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only an ACTION_DOWN while visible calls toggle, but every event returns true, so the
		// touch is consumed whether or not the popup is visible.
		if (this.getVisibility() == View.VISIBLE) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.toggle();
			}
		}
		return true;
	}

	public void setPopMenuItemOnClickListener(
			MenuItemAdapter.OnMenuItemSelectListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setPopMenuItems(final List<MsgCounts> menuItems) {
		// A null list leaves the current buttons in place; any other list, even an empty one,
		// replaces them all.
		if (menuItems != null) {
			container.removeAllViews();
			// Three layout params share the 44dp height and 10dp side margins and differ only
			// vertically: the first item gets 20dp above and 10dp below, middle items 10dp below,
			// and the last 20dp below, so items sit 10dp apart with wider space at top and bottom.
			LinearLayout.LayoutParams fristItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					CommonUtil.dpToPx(context, 44));
			LinearLayout.LayoutParams lastItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					CommonUtil.dpToPx(context, 44));
			LinearLayout.LayoutParams allItems = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					CommonUtil.dpToPx(context, 44));
			fristItem.setMargins(CommonUtil.dpToPx(context, 10), CommonUtil.dpToPx(context, 20),
					CommonUtil.dpToPx(context, 10), CommonUtil.dpToPx(context, 10));
			lastItem.setMargins(CommonUtil.dpToPx(context, 10), 0, CommonUtil.dpToPx(context, 10), CommonUtil.dpToPx(context, 20));
			allItems.setMargins(CommonUtil.dpToPx(context, 10), 0, CommonUtil.dpToPx(context, 10), CommonUtil.dpToPx(context, 10));
			for (int i = 0; i < menuItems.size(); i++) {
				// The item is a final local so each click listener reports the code of its own
				// item.
				final MsgCounts menuItem = menuItems.get(i);
				TextView textView = new TextView(context);
				textView.setText(menuItem.getName());
				textView.setTextSize(20f);
				textView.setPadding(10, 3, 10, 3);
				textView.setTypeface(Typeface.DEFAULT);
				if (menuItem.getName().equals("加为关注")) {
					textView.setTextColor(getResources().getColorStateList(
							R.drawable.btn_pop_menu_font_color));
					textView.setBackgroundResource(R.drawable.btn_popmenu_select);
				} else if (menuItem.getName().equals("删除")) {
					textView.setTextColor(getResources().getColorStateList(
							R.drawable.btn_pop_menu_font_color));
					textView.setBackgroundResource(R.drawable.btn_popmenu_select);
				} else {
					textView.setTextColor(getResources().getColorStateList(
							R.drawable.btn_pop_menu_font_color));
					textView.setBackgroundResource(R.drawable.btn_popmenu_select);
				}
				textView.setGravity(Gravity.CENTER);
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toggle();
						if (itemClickListener != null) {
							itemClickListener.onMenuItemSelect(menuItem.getCode());
						}
					}
				});
				// A one-item list matches only the first branch, so its single button gets the
				// first-item margins; with two items the second takes the last-item margins.
				if (i == 0) {
					container.addView(textView, fristItem);
				} else if (i == menuItems.size() - 1) {
					container.addView(textView, lastItem);
				}else {
					container.addView(textView, allItems);
				}
			
			}
		}
	}

}
