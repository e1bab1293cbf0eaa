package com.ixvodex.msg.client.cache;

import com.ixvodex.msg.client.impl.UDPObject;

/**
 * The caches of the UDP client. sendAndReceived waits at most about 15 s for a reply, so unclaimed
 * replies live 60 s; seen seqIds (and the acknowledgements stored under them) live 5 minutes.
 */
public class CacheFactory {
	private static final Cache<String, UDPObject> sUdpReceivedCache = new Cache<String, UDPObject>(60 * 1000);
	private static final Cache<String, UDPObject> sUdpRepeatCache = new Cache<String, UDPObject>(5 * 60 * 1000);
	private static final Cache<String, String> sMsgRepeatCache = new Cache<String, String>(5 * 60 * 1000);

	public static Cache<String, UDPObject> getUdpReceivedCache() {
		return sUdpReceivedCache;
	}

	public static Cache<String, UDPObject> getUdpRepeatCache() {
		return sUdpRepeatCache;
	}

	public static Cache<String, String> getMsgRepeatCache() {
		return sMsgRepeatCache;
	}

	/**
	 * Empties every cache. The caches stay usable, because a client made after stop() shares them.
	 */
	public static void stop() {
		sUdpReceivedCache.clear();
		sUdpRepeatCache.clear();
		sMsgRepeatCache.clear();
	}
}
