package com.ixvodex.msg.client.impl;

/**
 * Timing of the UDP client. The socket read timeout (and the time without any packet after which
 * the client counts as offline) is longer than the hello interval plus the 3 s hello check, so a
 * server that answers each hello keeps the client online.
 */
public class Config {
	private int mTimeout = 60 * 1000;
	private int mEchoTimeInterval = 30;

	public Config(boolean isDebug) {
	}

	/**
	 * @return milliseconds
	 */
	public int getTimeout() {
		return mTimeout;
	}

	/**
	 * @return seconds
	 */
	public int getEchoTimeInterval() {
		return mEchoTimeInterval;
	}
}
