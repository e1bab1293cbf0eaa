/*
 * Confirmation message, typed confirmMsg and marked with request 1, which check() always accepts.
 */
package com.ixvodex.hissian.tcpbean;

public class ConfirmMsg extends BaseMsg {
	private static final long serialVersionUID = 1L;

	public ConfirmMsg() {
		type = msgType.confirmMsg;
		setRequest(1);
	}

	@Override
	public boolean check() {
		return true;
	}
}
