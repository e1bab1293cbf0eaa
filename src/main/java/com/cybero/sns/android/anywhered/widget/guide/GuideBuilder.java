/*
 * Collects highlights, tips, an overlay resource, a tag and a listener through chained calls,
 * converting each size and offset from dp to pixels as it is added. Several methods are second
 * names for the same call. show builds a GuideView from what was collected and adds it over the
 * activity's whole decor view. It first removes a GuideView that carries the same tag, so showing
 * a guide twice under one tag leaves just one on screen.
 */
package com.cybero.sns.android.anywhered.widget.guide;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts together a GuideView over an activity: the views to highlight, the tip images, an overlay
 * image, a tag and a listener; show() adds it to the window, in place of any guide with the same
 * tag. Sizes and offsets are in dp.
 */
public class GuideBuilder {

	private final Activity mActivity;
	private final List<GuideHighlight> mHighlights = new ArrayList<GuideHighlight>();
	private final List<GuideTip> mTips = new ArrayList<GuideTip>();
	private int mOverlayRes;
	private String mTag;
	private GuideListener mListener;

	private GuideBuilder(Activity activity) {
		mActivity = activity;
	}

	public static GuideBuilder with(Activity activity) {
		return new GuideBuilder(activity);
	}

	/**
	 * Same as with; each call makes a new builder.
	 */
	public static GuideBuilder getInstance(Activity activity) {
		return new GuideBuilder(activity);
	}

	public GuideBuilder withTag(String tag) {
		mTag = tag;
		return this;
	}

	public GuideBuilder setTag(String tag) {
		return withTag(tag);
	}

	public GuideBuilder setLabel(String tag) {
		return withTag(tag);
	}

	public GuideBuilder highlight(View view, GuideHighlight.GuideShape shape) {
		// No corner radius and no padding, so the cut-out fits the view's bounds exactly.
		return addHighlight(view, shape, 0, 0);
	}

	public GuideBuilder setTarget(View view, GuideHighlight.GuideShape shape) {
		return addHighlight(view, shape, 0, 0);
	}

	/** radius: corner radius of a rounded rectangle; padding: room around the view. */
	public GuideBuilder addHighlight(View view, GuideHighlight.GuideShape shape, int radius, int padding) {
		// radius and padding are converted from dp here, so GuideHighlight holds pixels: 4 dp at
		// density 2 becomes 8 px.
		mHighlights.add(new GuideHighlight(view, shape, dp(radius), dp(padding)));
		return this;
	}

	public GuideBuilder tip(int resId, int offsetX, int offsetY, GuideTip.TipDirection direction) {
		return addTip(resId, offsetX, offsetY, direction);
	}

	public GuideBuilder addTip(int resId, int offsetX, int offsetY, GuideTip.TipDirection direction) {
		// The offsets become pixels here, and GuideTip.place adds them to the centred spot below
		// the highlight.
		mTips.add(new GuideTip(resId, dp(offsetX), dp(offsetY)));
		return this;
	}

	public GuideBuilder setTipImage(int resId, int offsetX, int offsetY) {
		return addTip(resId, offsetX, offsetY, GuideTip.TipDirection.DOWN);
	}

	public GuideBuilder overlay(int resId) {
		mOverlayRes = resId;
		return this;
	}

	public GuideBuilder listener(GuideListener listener) {
		mListener = listener;
		return this;
	}

	public GuideBuilder setListener(GuideListener listener) {
		return listener(listener);
	}

	public void show() {
		ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
		if (mTag != null) {
			// findViewWithTag searches the decor tree; only a GuideView found there is removed, so
			// another kind of view with the same tag stays.
			View old = decor.findViewWithTag(mTag);
			if (old instanceof GuideView) {
				decor.removeView(old);
			}
		}
		// An overlay id of 0 means no overlay image. The view receives the builder's own lists,
		// not copies.
		GuideView view = new GuideView(mActivity, mHighlights, mTips,
				mOverlayRes != 0 ? mActivity.getResources().getDrawable(mOverlayRes) : null, mListener);
		view.setTag(mTag);
		// Added to the decor view at full size, so the guide covers the whole window and not only
		// the content view.
		decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mActivity.getResources().getDisplayMetrics());
	}
}
