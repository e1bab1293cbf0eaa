/*
 * Exercises registration, login and following through ActionClient, with a plain Application as
 * the app. TestAccounts supplies fresh phone numbers and registers with them. Login is checked to
 * store a session cookie that later calls use, and following is checked on a freshly signed-up
 * account.
 */
package com.cybero.sns.android.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.caucho.hessian.app.HessianProxyFactoryApp;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.LoginParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.LoginData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Register, log in and follow through the app's ActionClient, against the stand-in backend. */
@RunWith(HessianTestRunner.class)
@Config(application = Application.class)
public class AccountActionsTest {

	@BeforeClass
	public static void startServers() throws Exception {
		TestAccounts.startServers();
	}

	@Test
	public void registerWithTheSmsCode() {
		String phone = TestAccounts.newPhone();
		BaseData r = TestAccounts.register(phone, "Ann", "女");
		assertEquals("success", r.getResult());
		assertNotNull(r.getId());
	}

	@Test
	public void logInKeepsTheSessionCookie() {
		String phone = TestAccounts.newPhone();
		int id = TestAccounts.register(phone, "Bob", "男").getId();
		// Clearing the session id first means the one checked below can only come from this login.
		HessianProxyFactoryApp.setSessionId(null);
		LoginParam p = new LoginParam();
		p.setAccount(phone);
		p.setPassword(TestAccounts.PASSWORD);
		Pair<BaseData, LoginData> r = ActionClient.getInstance().getUserAction().login(p);
		assertEquals("success", r.first.getResult());
		assertEquals(id, (int) r.second.getUser().getId());
		// The stored value carries the cookie name as well as its value.
		assertTrue(HessianProxyFactoryApp.getSessionId().startsWith("JSESSIONID="));
		// myDetail answers with the logged-in user, so this shows that the stored cookie is sent
		// on later calls.
		assertEquals(id, (int) ActionClient.getInstance().getUserAction().myDetail(new BaseParam()).getId());
	}

	@Test
	public void followAUser() {
		int other = TestAccounts.signUp("Cat", "女");
		TestAccounts.signUp("Dan", "男");
		assertEquals("success", ActionClient.getInstance().getFriendAction().follow(other).getResult());
		List<UserData> follows = ActionClient.getInstance().getFriendAction().myFollows(new BaseParam()).second;
		// Dan is new, so his follow list holds only Cat.
		assertEquals(1, follows.size());
		assertEquals(other, (int) follows.get(0).getId());
	}
}
