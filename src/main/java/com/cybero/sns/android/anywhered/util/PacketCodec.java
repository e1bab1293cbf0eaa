package com.cybero.sns.android.anywhered.util;

/**
 * The byte codec of the UDP chat-room datagrams (UDPClientListener.encode/decode), shared with the
 * stand-in server. Plain: a datagram carries the UTF-8 JSON of one UDPObject as it is.
 */
public class PacketCodec {

	public static byte[] encode(byte[] data) throws Exception {
		return data;
	}

	public static byte[] decode(byte[] data) throws Exception {
		return data;
	}
}
