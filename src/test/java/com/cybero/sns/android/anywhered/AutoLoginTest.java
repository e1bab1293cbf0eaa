/*
 * Checks that a login saved on the login screen brings the app back logged in on a later start. It
 * registers an account, logs in through LoginActivity's fields and button, then clears the
 * in-memory session id and uid to mimic a fresh start. The intent MainActivity starts is fed to
 * AutoLoginActivity, which must lead to SlidingFragmentActivity and restore a session whose user
 * matches the saved id.
 */
package com.cybero.sns.android.anywhered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caucho.hessian.app.HessianProxyFactoryApp;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.HessianTestRunner;
import com.cybero.sns.android.rpc.TestAccounts;
import com.ixvodex.hissian.params.BaseParam;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(HessianTestRunner.class)
public class AutoLoginTest {

	@BeforeClass
	public static void startServers() throws Exception {
		TestAccounts.startServers();
	}

	@Test
	public void aSavedLoginLandsLoggedIn() throws Exception {
		String phone = TestAccounts.newPhone();
		int id = TestAccounts.register(phone, "Eve", "女").getId();
		// Log in on the login screen, which saves the login.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText(TestAccounts.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// waitForNext returns null if nothing was started within its rounds, and the next line
		// then fails with a NullPointerException rather than an assertion message.
		Intent next = waitForNext(login);
		assertEquals(SlidingFragmentActivity.class.getName(), next.getComponent().getClassName());

		// Next start: the session has lapsed and nothing is in memory but what was saved.
		HessianProxyFactoryApp.setSessionId(null);
		((Anywhered) RuntimeEnvironment.getApplication()).setUid(null);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The intent MainActivity starts is consumed here and passed on, so AutoLoginActivity
		// receives the same extras MainActivity gave it.
		Intent splash = shadowOf(main).getNextStartedActivity();
		Activity auto = Robolectric.buildActivity(AutoLoginActivity.class, splash).setup().get();
		next = waitForNext(auto);
		assertEquals(SlidingFragmentActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(SlidingFragmentActivity.class, next).setup();
		// Up to 50 rounds of a 100 ms sleep plus a looper pass, about five seconds, for the
		// restored session id to appear.
		for (int i = 0; i < 50 && HessianProxyFactoryApp.getSessionId() == null; i++)
			idle();

		assertNotNull(HessianProxyFactoryApp.getSessionId());
		assertEquals("" + id, ((Anywhered) RuntimeEnvironment.getApplication()).getUid());
		assertEquals(id, PreferenceCacheHelper.getUserId(RuntimeEnvironment.getApplication()));
		// Reads the profile over the restored session, so the id that comes back must be the
		// registered one.
		assertEquals(id, (int) ActionClient.getInstance().getUserAction().myDetail(new BaseParam()).getId());
	}

	private static Intent waitForNext(Activity activity) throws InterruptedException {
		for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++)
			idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Lets the app's background work answer, then runs what it posted. */
	private static void idle() throws InterruptedException {
		Thread.sleep(100);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}
