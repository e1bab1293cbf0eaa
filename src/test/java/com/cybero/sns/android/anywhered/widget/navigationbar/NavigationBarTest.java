package com.cybero.sns.android.anywhered.widget.navigationbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationBarTest {

	private final int[] mSelected = { -1, -1 };

	private SpecialTab tab(Activity activity) {
		SpecialTab tab = new SpecialTab(activity);
		tab.setup(android.R.drawable.star_off, android.R.drawable.star_on, "tab");
		return tab;
	}

	@Test
	public void tappedTabIsChosenUnlessIntercepted() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		BottomTabLayout layout = new BottomTabLayout(activity, null);
		SpecialTab first = tab(activity);
		SpecialTabRound middle = new SpecialTabRound(activity);
		middle.setup(android.R.drawable.star_off, android.R.drawable.star_on, "hall");
		SpecialTab last = tab(activity);
		NavigationBar bar = layout.builder().addTab(first).addTab(middle).addTab(last).build();
		bar.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelected(int index, int oldIndex) {
				mSelected[0] = index;
				mSelected[1] = oldIndex;
			}

			@Override
			public void onTabReselected(int index) {
				mSelected[0] = 100 + index;
			}
		});
		bar.setOnTabInterceptListener(new NavigationBar.OnTabInterceptListener() {
			@Override
			public boolean isIntercept(int index) {
				return index == 2;
			}
		});

		middle.performClick();
		assertEquals(1, mSelected[0]);
		assertEquals(0, mSelected[1]);

		// An intercepted tab is reported but the chosen tab stays.
		last.performClick();
		assertEquals(2, mSelected[0]);
		assertEquals(1, mSelected[1]);
		bar.setSelect(1);
		assertEquals(101, mSelected[0]);
	}
}
