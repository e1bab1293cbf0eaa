/*
 * Builds Hessian client proxies whose HTTP requests carry app-wide identity headers and a session
 * cookie, and which update that cookie from each response. The static setters hold version,
 * package, channel and session values in fields shared by every factory and proxy in the JVM.
 * create wraps each service interface in a HessianProxyApp handler. That handler's
 * addRequestHeaders reads the shared values, and its parseResponseHeaders writes Set-Cookie values
 * back into the shared cookie. Set the static values before the first call, because requests made
 * earlier send nulls.
 */
package com.caucho.hessian.app;

import com.ast.util.CookieParser;
import com.caucho.hessian.client.HessianProxy;
import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.io.HessianRemoteObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

public class HessianProxyFactoryApp extends HessianProxyFactory {
	public static String str = null;
	public static String verNo = null; // 版本信息
	public static String packegeName = null;// 包名
	public static String verCode = null;// 版本号
	public static String chn = null;// 渠道
	/**
	 * One cookie for the whole process, so a session set or parsed through any proxy is sent by
	 * all proxies.
	 */
	private static CookieParser.Cookie mCookie = new CookieParser.Cookie();
	private HessianProxy.HessianCallBack mHessianCallBack;

	private boolean mSecurity = true;

	private boolean mIsIxvodex = true;

	public HessianProxyFactoryApp() {
		super();
	}

	public HessianProxyFactoryApp(ClassLoader loader) {
		super(loader);
	}

	public HessianProxyFactoryApp(boolean isIxvodex) {
		super();
		this.mIsIxvodex = isIxvodex;
	}

	public static String getChanel() {
		return chn;
	}

	public static String getPackegeName() {
		return packegeName;
	}

	public static String getSessionId() {
		return mCookie.value;
	}

	public static String getStr() {
		return str;
	}

	public static String getVerCode() {
		return verCode;
	}

	public static String getVerNo() {
		return verNo;
	}

	public static void setChanel(String chn) {
		HessianProxyFactoryApp.chn = chn;
	}

	public static void setPackgeName(String packegeName) {
		HessianProxyFactoryApp.packegeName = packegeName;
	}

	public static void setSessionId(String value) {
		HessianProxyFactoryApp.mCookie.value = value;
		System.out.println("public static void setSessionId(String id)end");
	}

	public static void setStr(String str) {
		HessianProxyFactoryApp.str = str;
	}

	public static void setVerCode(String verCode) {
		HessianProxyFactoryApp.verCode = verCode;
	}

	public static void setVerNo(String verNo) {
		HessianProxyFactoryApp.verNo = verNo;
	}

	static class HessianProxyApp extends HessianProxy {
		private static final long serialVersionUID = 1L;

		protected HessianProxyApp(URL url, HessianProxyFactory factory, Class<?> type) {
			super(url, factory, type);
		}

		protected HessianProxyApp(URL url, HessianProxyFactory factory, Class<?> type, boolean isIxvodex) {
			super(url, factory, type);
			this.mIsIxvodex = isIxvodex;
			System.out.println("HessianProxyApp(URL url, HessianProxyFactory factory,Class<?> type,boolean isIxvodex)");
		}

		/**
		 * Adds the HTTP headers to the request.
		 */
		@Override
		protected void addRequestHeaders(URLConnection conn) {
			System.out.println("addRequestHeaders(URLConnection conn)");
			// Locking on the owning factory keeps header writing and cookie parsing from
			// interleaving for proxies that share that factory.
			synchronized (_factory) {
				System.out.println("synchronized (_factory)");
				// Used by all
				conn.setRequestProperty("Content-Type", "x-application/hessian");
				conn.setRequestProperty("Accept-Encoding", "deflate");

				String basicAuth = _factory.getBasicAuth();

				if (basicAuth != null) {
					conn.setRequestProperty("Authorization", basicAuth);
				}
				// The cookie header is omitted until a session value exists, either set by
				// setSessionId or parsed from a response.
				if (mCookie.value != null) { // 鉴权信息
					conn.setRequestProperty("Cookie", mCookie.value);
				}
				// Used by ixvodex server
				conn.addRequestProperty("zsbv", "a/" + verNo);
				// These headers are added even when their static values are still null.
				conn.addRequestProperty("pkg", packegeName);
				conn.addRequestProperty("Connection", "Keep-Alive");
				conn.addRequestProperty("inver", verCode);
				// If chn is null, URLEncoder.encode throws NullPointerException, so the "chn"
				// header is skipped and the trace is only printed.
				try {
					conn.addRequestProperty("chn", URLEncoder.encode(chn, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("conn.addRequestProperty(");
			}
		}

		@Override
		protected void parseResponseHeaders(URLConnection conn) {
			synchronized (_factory) {
				// Header field map keys can differ in case, so the lookup tries "Set-Cookie" and
				// then "set-cookie".
				List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
				if (cookies == null) {
					cookies = conn.getHeaderFields().get("set-cookie");
				}
				if (cookies != null) {
					for (String cookie : cookies) {
						// Each Set-Cookie line is parsed into the same shared cookie, so its value
						// becomes what getSessionId returns and what later requests send.
						CookieParser.parse(mCookie, cookie);// SESSIONID要获取到
					}
				}
			}
		}
	}

	@Override
	public Object create(Class<?> api, URL url, ClassLoader loader) {
		// Explicit check so a null interface fails before any handler is built.
		if (api == null) {
			throw new NullPointerException("api must not be null for HessianProxyFactory.create()");
		}

		System.out.println("mChpf create(Class<?> api, URL url, ClassLoader loader)");
		InvocationHandler handler = null;

		// The callback and security flag are copied from this factory when create runs, so set
		// them before creating the proxy.
		handler = new HessianProxyApp(url, this, api, mIsIxvodex);
		HessianProxyApp hp = (HessianProxyApp) handler;
		hp.setCallBack(mHessianCallBack);
		hp.setSecurity(mSecurity);
		// The proxy implements both the service interface and HessianRemoteObject, and all of its
		// calls go to the handler.
		return Proxy.newProxyInstance(loader, new Class[] { api, HessianRemoteObject.class }, handler);
	}

	public void setCallBack(HessianProxy.HessianCallBack mHessianCallBack) {
		this.mHessianCallBack = mHessianCallBack;
	}

	public void setSecurity(boolean mSecurity) {
		this.mSecurity = mSecurity;
	}
}
