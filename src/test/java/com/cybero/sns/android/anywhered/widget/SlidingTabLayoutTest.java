package com.cybero.sns.android.anywhered.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingTabLayoutTest {

	@Test
	public void tabsTurnThePagerAndFollowIt() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(root);
		SlidingTabLayout tabs = new SlidingTabLayout(activity, null);
		ViewPager pager = new ViewPager(activity);
		pager.setId(0x101);
		root.addView(tabs, new LinearLayout.LayoutParams(-1, 100));
		root.addView(pager, new LinearLayout.LayoutParams(-1, 500));
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < 3; i++) {
			fragments.add(new Fragment());
		}
		tabs.setup(pager, new String[] { "普通榜", "VIP榜", "总榜" }, activity, fragments);
		ShadowLooper.idleMainLooper();
		assertEquals(3, tabs.getChildCount());
		assertEquals(3, pager.getAdapter().getCount());

		tabs.setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		assertEquals(2, pager.getCurrentItem());

		tabs.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0xffff5d84, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
	}
}
