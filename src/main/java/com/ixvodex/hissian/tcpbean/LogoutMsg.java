/*
 * Logout message that stamps its creation time in epoch milliseconds; check() accepts it even when
 * no userId is set.
 */
package com.ixvodex.hissian.tcpbean;

public class LogoutMsg extends BaseMsg {
	private static final long serialVersionUID = 1L;

	private long time = System.currentTimeMillis();

	public LogoutMsg() {
		type = msgType.logout;
	}

	@Override
	public boolean check() {
		return true;
	}

	@Override
	public String toString() {
		return "LogoutMsg [time=" + time + ", toString()=" + super.toString()
				+ "]";
	}
}
