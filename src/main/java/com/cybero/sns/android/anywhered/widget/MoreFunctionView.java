/*
 * Builds a panel with a ViewPager of grid pages above a row of indicator dots, and forwards grid
 * clicks to an OnMoreFunctionItemClickListener. Mode 2 uses MoreFunctionAdapter and leaves items
 * null. Every other mode builds a MoreMenuItem list for MoreFunctionAdapter2, with the first flag
 * true for gender "男" and the second true only in mode 1. createView must run before gridView is
 * read, because it creates the inflater and the single page that initFirstPage adds.
 */
package com.cybero.sns.android.anywhered.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.model.MoreMenuItem;

import java.util.ArrayList;
import java.util.List;

// 更多功能
public class MoreFunctionView {
	private Context context;
	private ViewPager viewPager;
	private List<View> pages;
	private LinearLayout pointLayout;
	private List<MoreMenuItem> items;
	private String gender;
	private OnMoreFunctionItemClickListener listener;
	private LayoutInflater inflater;
	private int mode;
	private View morePanel;
	private MoreFunctionAdapter2 adapter;
	private MoreFunctionAdapter funcAdapter;
	public GridView gridView;

	/**
	 * A context that implements the click interface takes precedence over the listener argument.
	 * With neither, a toast appears only when logging is enabled.
	 */
	public MoreFunctionView(final Context ctx,
			OnMoreFunctionItemClickListener listener, String gender, int mode) {
		this.context = ctx;
		this.gender = gender;
		this.mode = mode;
		switch (mode) {
		case 0:
			items = MoreMenuItem.createItemList("男".equals(gender), false);
			adapter = new MoreFunctionAdapter2(this.context, items);
			break;
		case 1:
			items = MoreMenuItem.createItemList("男".equals(gender), true);
			adapter = new MoreFunctionAdapter2(this.context, items);
			break;
		case 2:
			funcAdapter = new MoreFunctionAdapter(this.context);
			break;
		default:
			items = MoreMenuItem.createItemList("男".equals(gender), false);
			adapter = new MoreFunctionAdapter2(this.context, items);
		}
		if (ctx instanceof OnMoreFunctionItemClickListener) {
			this.listener = (OnMoreFunctionItemClickListener) this.context;
		} else {
			this.listener = listener;
		}
		if (this.listener == null) {
			if (LogHelper.logEnabled)
				Toast.makeText(this.context, "实现一下MoreFunctionFragmentdo接口",
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds or removes dots until the count matches pageCount, and each new dot gets a 4 dp right
	 * margin. On the empty layout in createView, the call with 2 adds two dots.
	 */
	private void updatePoints(int pageCount) {
		int cnt = pointLayout.getChildCount();
		if (cnt > pageCount) {
			pointLayout.removeViews(pageCount - 1, cnt - pageCount);
		} else if (cnt < pageCount) {
			for (int i = 0, N = pageCount - cnt; i < N; i++) {
				ImageView imgView = new ImageView(this.context);
				imgView.setImageResource(R.drawable.multi_pictrue_black_point);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, CommonUtil.dpToPx(context, 4.0F), 0);
				pointLayout.addView(imgView, lp);
			}
		}
	}

	/**
	 * Spacing is a tenth of getScreenSize(context)[0], e.g. 108 px for 1080. A click reports the
	 * position, plus the MoreMenuItem at that position when adapter exists. In mode 2 or after
	 * release, the item is null.
	 */
	private void setupGrid(GridView view, int page) {
		view.setHorizontalSpacing(CommonUtil.getScreenSize(context)[0] / 10);

		if (mode == 2) {
			view.setAdapter(funcAdapter);
		} else {
			view.setAdapter(adapter);
		}
		view.setSelector(R.drawable.transparents_item_bg);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onMoreFunctionItemClick(position,
						adapter == null ? null : (MoreMenuItem) adapter
								.getItem(position));
			}
		});
	}

	/**
	 * Serves the prebuilt views in pages, attaching them on instantiate and detaching them on
	 * destroy, so the views are reused rather than rebuilt.
	 */
	private class MorePagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pageView = pages.get(position);
			container.addView(pageView);
			return pageView;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Turns the dot at index blue and every other dot black; an index past the last dot leaves all
	 * of them black.
	 */
	private void selectPoint(int index) {
		for (int i = 0; i < pointLayout.getChildCount(); i++) {
			ImageView imgView = (ImageView) pointLayout.getChildAt(i);
			if (i == index)
				imgView.setImageResource(R.drawable.multi_pictrue_blue_point);
			else
				imgView.setImageResource(R.drawable.multi_pictrue_black_point);
		}
	}

	@SuppressLint("InflateParams")
	public View createView() {
		inflater = LayoutInflater.from(context);
		morePanel = inflater.inflate(R.layout.more_function_fragment_layout,
				null);

		viewPager = (ViewPager) morePanel.findViewById(R.id.viewPager);
		pointLayout = (LinearLayout) morePanel.findViewById(R.id.pointLayout);
		// Height is two grid rows plus 68 dp, where a row is a fifth of getScreenSize(context)[0].
		// For 1080 that gives 2 × 216 = 432 px plus 68 dp.
		ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
		int cellHeight = CommonUtil.getScreenSize(context)[0] / 5;
		int h = cellHeight * 2 + CommonUtil.dpToPx(context, 68.0F);
		lp.height = h;
		viewPager.setLayoutParams(lp);
		// pages must exist before the adapter is set, because MorePagerAdapter reads it for its
		// count.
		initFirstPage();
		viewPager.setAdapter(new MorePagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				// Highlights the dot of the page at the left edge while scrolling.
				selectPoint(arg0);
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});
		updatePoints(2);
		selectPoint(0);
		return morePanel;
	}

	/**
	 * Also hides the dots, so the two that createView adds afterwards stay invisible.
	 */
	private void initFirstPage() {
		pages = new ArrayList<>();
		View firstPage = inflater.inflate(R.layout.fragment_morefuction, null);
		gridView = (GridView) firstPage.findViewById(R.id.gv_morefunction);

		setupGrid(gridView, 0);
		pages.add(firstPage);
		pointLayout.setVisibility(View.INVISIBLE);
	}

	public static interface OnMoreFunctionItemClickListener {
		public void onMoreFunctionItemClick(int id, MoreMenuItem item);
	}

	/**
	 * After this, grid clicks carry a null item.
	 */
	public void release() {
		if (adapter != null) {
			adapter = null;
		}
		if (funcAdapter != null) {
			funcAdapter = null;
		}
	}

	/**
	 * Returns the index of the first item with type 10004, or -1 if none has it.
	 */
	public int indexOfFateItem() {
		int i = 0, count = items.size();
		while (i < count) {
			if (items.get(i).getType() == 10004)
				return i;
			i++;
		}
		return -1;
	}
}
