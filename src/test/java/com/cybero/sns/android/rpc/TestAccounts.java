package com.cybero.sns.android.rpc;

import com.cybero.stubs.StubBackend;
import com.cybero.stubs.StubServers;
import com.ixvodex.hissian.params.CodeParam;
import com.ixvodex.hissian.params.RegisterParam;
import com.ixvodex.hissian.result.BaseData;

/**
 * Test help: starts the stand-in servers and signs users up through the app's own client, reading
 * the SMS code the stand-in backend "sent". The last user signed up is the one logged in.
 */
public class TestAccounts {
	public static final String PASSWORD = "secret1";
	private static int sNext = (int) (System.nanoTime() % 10000000);

	public static void startServers() throws Exception {
		StubServers.start();
	}

	public static String newPhone() {
		return String.format("139%08d", ++sNext % 100000000);
	}

	/** Asks for an SMS code and registers with it; answers the backend's reply (id of the new user). */
	public static BaseData register(String phone, String name, String sex) {
		CodeParam code = new CodeParam();
		code.setPhone(phone);
		code.setType(1);
		ActionClient.getInstance().getVerifyCodeAction().getVerifyCode(code);
		RegisterParam p = new RegisterParam();
		p.setPhone(phone);
		p.setCode(StubBackend.lastSmsCode(phone));
		p.setPassword(PASSWORD);
		p.setName(name);
		p.setSex(sex);
		p.setPhoneType("android");
		return ActionClient.getInstance().getUserAction().registUserV3(p, null);
	}

	/** Registers a new user, who is then logged in, and answers the user's id. */
	public static int signUp(String name, String sex) {
		return register(newPhone(), name, sex).getId();
	}
}
