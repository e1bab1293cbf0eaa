/*
 * Heartbeat message that carries an optional server time and passes check() only when a userId has
 * been set.
 */
package com.ixvodex.hissian.tcpbean;

public class HeartBeatMsg extends BaseMsg {
	private static final long serialVersionUID = 1L;

	private Long serverTime;

	public HeartBeatMsg() {
		type = msgType.heartBeat;
	}

	@Override
	public boolean check() {
		return getUserId() != null;
	}

	public Long getServerTime() {
		return serverTime;
	}

	/**
	 * Returns this typed as HeartBeatMsg, so chained calls keep the subtype.
	 */
	public HeartBeatMsg setServerTime(Long serverTime) {
		this.serverTime = serverTime;
		return this;
	}

	@Override
	public String toString() {
		return "HeartBeatMsg [serverTime=" + serverTime + ", toString()="
				+ super.toString() + "]";
	}
}
