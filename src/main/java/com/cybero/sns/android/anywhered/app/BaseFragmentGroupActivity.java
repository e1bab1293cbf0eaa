/*
 * Shows a list of fragments in a ViewPager, each paired with a tab view the subclass supplies.
 * addTab tags each view with its index and appends the view and fragment to two parallel lists,
 * which the inner adapter reads. Tapping a tab only moves the pager; the pager's scroll callback
 * then highlights the matching tab. onCreate must run before addTab, because it creates the
 * adapter that addTab notifies.
 */
package com.cybero.sns.android.anywhered.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;

import java.util.ArrayList;

public abstract class BaseFragmentGroupActivity extends MyFragmentActivity {
	/**
	 * tabViews and tabFragments grow together in addTab, so index i in both lists is the same tab.
	 */
	private ArrayList<View> tabViews = new ArrayList<View>();
	private ArrayList<Fragment> tabFragments = new ArrayList<Fragment>();
	private GroupPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	/**
	 * Hook called at the start of every highlightTab call, before the range check, so it also
	 * receives indexes that match no tab.
	 */
	public void onTabChanged(int newIndex) {
	}

	public void addTab(View tabView, Fragment fragment) {
		if (tabView != null && fragment != null) {
			// The tag is the list size before the add, which is the index this tab gets in both
			// lists. A null view or fragment makes the whole call a no-op.
			tabView.setTag(tabViews.size());
			tabView.setOnClickListener(tabClickListener);
			tabViews.add(tabView);
			tabFragments.add(fragment);
			pagerAdapter.notifyDataSetChanged();
		}

	}

	public void selectTab(int index) {// 选择某TAb
		viewPager.setCurrentItem(index);
		highlightTab(index);
	}

	/**
	 * An index at or past the tab count changes nothing. A negative index passes the check and
	 * leaves every tab deselected and white.
	 */
	protected void highlightTab(int index) {
		
		onTabChanged(index);
		if (index < tabViews.size()) {
			for (int i = 0; i < tabViews.size(); i++) {
				if (i == index) {
					tabViews.get(i).setSelected(true);
					if (tabViews.get(i) instanceof TextView) {
						((TextView) tabViews.get(i)).setTextColor(getResources()
								.getColor(R.color.ff5d84));
					}
				} else {
					tabViews.get(i).setSelected(false);
					if (tabViews.get(i) instanceof TextView) {
						((TextView) tabViews.get(i)).setTextColor(getResources()
								.getColor(R.color.white));
					}
				}

			}
		}
	}
	
	public int getCurrentItem() {
		// Gives -1 until onCreate has created the pager.
		return (viewPager != null) ? viewPager.getCurrentItem() : -1;
	}

	@Override
	protected void inflateLayout() {
		addContentView(R.layout.view_page_layout);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewPager = (ViewPager) findViewById(R.id.ViewPage);
		pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// The pager calls this many times while a page moves, with the index of the
				// leftmost visible page, so the highlight follows a swipe as well as a tab click.
				highlightTab(position);
				setCurrentFragment(pagerAdapter.getItem(position));
			}

			@Override
			public void onPageSelected(int arg0) {
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tabFragments.clear();
		tabViews.clear();
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads back the index stored by addTab. Highlighting is left to the pager's scroll
			// callback.
			int index = (Integer) v.getTag();

			viewPager.setCurrentItem(index);
		}
	};

	class GroupPagerAdapter extends FragmentStatePagerAdapter {

		public GroupPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabFragments.size();
		}

		@Override
		public Fragment getItem(int position) {

			// An index past the list gives null instead of throwing.
			return (position < tabFragments.size()) ? tabFragments
					.get(position) : null;
		}

	}

}
