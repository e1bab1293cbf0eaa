package com.cybero.sns.android.anywhered.widget.guide;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideBuilderTest {

	private final boolean[] mCalls = new boolean[3];

	@Test
	public void tapRemovesTheGuideAndTellsTheListener() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		View target = new View(activity);
		root.addView(target, new FrameLayout.LayoutParams(50, 50));

		GuideBuilder.with(activity).setTag("guide")
				.addHighlight(target, GuideHighlight.GuideShape.ROUND_RECTANGLE, 3, 0)
				.addTip(android.R.drawable.star_on, 50, 0, GuideTip.TipDirection.DOWN)
				.setListener(new GuideListener() {
					@Override
					public void onGuideClick(GuideView view) {
						mCalls[0] = true;
					}

					@Override
					public void onGuideClicked(GuideView view) {
						mCalls[1] = true;
					}

					@Override
					public void onDismiss(GuideView view) {
						mCalls[2] = true;
					}
				}).show();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View guide = decor.findViewWithTag("guide");
		assertTrue(guide instanceof GuideView);

		long now = SystemClock.uptimeMillis();
		guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(mCalls[0] && mCalls[1] && mCalls[2]);
		assertNull(decor.findViewWithTag("guide"));
	}
}
