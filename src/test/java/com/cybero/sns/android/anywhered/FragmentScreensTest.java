package com.cybero.sns.android.anywhered;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.cybero.sns.android.rpc.HessianTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Screens that put an inner fragment of their own into the fragment manager open with it. */
@RunWith(HessianTestRunner.class)
public class FragmentScreensTest {

	@Test
	public void aboutAgreementAndFriendSearchOpenWithTheirFragment() {
		assertNotNull(open(AboutUsActivity.class).findViewById(R.id.VelTextView));
		assertNotNull(open(UserAgreementActivity.class).findViewById(R.id.AgreementTextView));
		assertNotNull(open(AddFriendActivity.class).findViewById(R.id.SearchButton));
	}

	private static Activity open(Class<? extends Activity> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}
}
