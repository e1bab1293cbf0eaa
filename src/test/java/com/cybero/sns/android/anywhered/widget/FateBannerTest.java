/*
 * Checks that a banner of type fate_female opens LotActivity and that its list fills with
 * LotListAdapter rows. It signs up five accounts of both sexes, opens the home screen and marks
 * the user type as 1. It then builds a BannerPagerAdapter by hand on a detached ViewPager that
 * holds one such link. Clicking the banner's image must start LotActivity with the link type as
 * its linkActType extra; that activity is then built and its list polled until rows arrive.
 */
package com.cybero.sns.android.anywhered.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.HessianTestRunner;
import com.cybero.sns.android.rpc.TestAccounts;
import com.easemob.chatchange.activity.LotActivity;
import com.ixvodex.hissian.result.ImgLinkData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** A fate banner (type fate_female) opens LotActivity, which lists the fate groups. */
@RunWith(HessianTestRunner.class)
public class FateBannerTest {

	@BeforeClass
	public static void startServers() throws Exception {
		TestAccounts.startServers();
	}

	@Test
	public void fateBannerOpensTheFateList() throws Exception {
		// Five accounts, alternating female and male; Kim, signed up last, is the one the app acts
		// as.
		TestAccounts.signUp("Gia", "女");
		TestAccounts.signUp("Hal", "男");
		TestAccounts.signUp("Ivy", "女");
		TestAccounts.signUp("Jon", "男");
		TestAccounts.signUp("Kim", "女");
		SlidingFragmentActivity home = Robolectric.buildActivity(SlidingFragmentActivity.class).setup().get();
		((Anywhered) home.getApplication()).locateMyself(); // as the splash screen does
		PreferenceCacheHelper.setUserType(home, 1);
		ImgLinkData link = new ImgLinkData();
		link.setType("fate_female");
		link.setHref("");
		ViewPager pager = new ViewPager(home);
		BannerPagerAdapter banners = new BannerPagerAdapter(home, new ArrayList<ImgLinkData>());
		banners.setData(Collections.singletonList(link), pager);
		// Builds page 0 inside the pager, so that findViewById on the pager can reach its image.
		banners.instantiateItem(pager, 0);
		pager.findViewById(R.id.lot_top_image).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(LotActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("fate_female", intent.getStringExtra("linkActType"));

		LotActivity lot = Robolectric.buildActivity(LotActivity.class, intent).setup().get();
		ListView list = findList(lot.getWindow().getDecorView());
		ListAdapter rows = null;
		// Up to 50 rounds of 100 ms plus a looper pass, stopping once the wrapped adapter has
		// rows.
		for (int i = 0; i < 50 && (rows == null || rows.getCount() == 0); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// The list's adapter is expected to be a HeaderViewListAdapter, as when the list has
			// headers or footers; the rows are in the adapter it wraps.
			rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		}
		assertTrue(rows instanceof LotListAdapter);
		assertTrue(rows.getCount() > 0);
	}

	/**
	 * Depth-first search that returns the first ListView it meets, or null if there is none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null)
					return list;
			}
		return null;
	}
}
