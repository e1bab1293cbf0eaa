/*
 * Stand-in for com.ast.util.CookieParser, the outside cookie helper that the Hessian client
 * (com.caucho.hessian.app.HessianProxyFactoryApp) uses to keep the session cookie. Only what the
 * factory calls: a Cookie holding the value sent back as the Cookie header, and parse() filling it
 * from one Set-Cookie header.
 */
package com.ast.util;

public class CookieParser {

	public static class Cookie {
		/** The "name=value" pair, sent as it is in the Cookie header. */
		public String value;
	}

	/**
	 * Keeps the first "name=value" pair of a Set-Cookie header; the attributes after it (Path,
	 * Expires, ...) are dropped.
	 */
	public static void parse(Cookie cookie, String setCookie) {
		if (setCookie == null) {
			return;
		}
		int end = setCookie.indexOf(';');
		String pair = (end < 0 ? setCookie : setCookie.substring(0, end)).trim();
		if (pair.indexOf('=') > 0) {
			cookie.value = pair;
		}
	}
}
