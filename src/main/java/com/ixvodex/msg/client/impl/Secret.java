package com.ixvodex.msg.client.impl;

import com.ixvodex.msg.client.UDPClientListener;

/**
 * The datagram byte transform: the listener supplies it.
 */
public class Secret {

	public static byte[] encode(UDPClientListener listener, byte[] data) throws Exception {
		return listener.encode(data);
	}

	public static byte[] decode(UDPClientListener listener, byte[] data) throws Exception {
		return listener.decode(data);
	}
}
