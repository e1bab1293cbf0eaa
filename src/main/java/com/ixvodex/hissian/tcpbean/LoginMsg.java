/*
 * Login message that stamps its creation time in epoch milliseconds and passes check() only once a
 * userId is set.
 */
package com.ixvodex.hissian.tcpbean;

public class LoginMsg extends BaseMsg {

	private static final long serialVersionUID = 1L;

	private long time = System.currentTimeMillis();

	public LoginMsg() {
		type = msgType.login;
	}

	@Override
	public boolean check() {
		return getUserId() != null;
	}

	@Override
	public String toString() {
		return "LoginMsg [time=" + time + ", toString()=" + super.toString()
				+ "]";
	}
}
