package com.caucho.hessian.client;

import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.HessianProtocolException;
import com.caucho.services.server.AbstractSkeleton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.WeakHashMap;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Hessian proxy in the URLConnection style: each call opens a connection to the URL, lets the
 * subclass add request headers, writes the call with the factory's output, reads the reply with
 * the factory's input and lets the subclass read the response headers. The callback runs before
 * and after each send; when onPostExecute answers true (the session had expired and a new login
 * went through) the call is sent once more. Failures go to throwException and are then thrown:
 * I/O errors as HessianConnectionException, others as they are (checked ones wrapped in
 * HessianRuntimeException).
 */
public class HessianProxy implements InvocationHandler, Serializable {
	private static final long serialVersionUID = 1L;

	public interface HessianCallBack {
		void onPreExecute(Object client, Method method, Object[] args);

		/** Returns true when the call should be sent again. */
		boolean onPostExecute(Object client, Method method, Object result);

		void throwException(Exception exception);

		boolean onReLogin();
	}

	protected HessianProxyFactory _factory;
	protected boolean mIsIxvodex;
	private URL mUrl;
	private HessianCallBack mCallBack;
	private boolean mSecurity;
	private WeakHashMap<Method, String> mMangleMap = new WeakHashMap<Method, String>();

	protected HessianProxy(URL url, HessianProxyFactory factory, Class<?> type) {
		mUrl = url;
		_factory = factory;
	}

	public void setCallBack(HessianCallBack callBack) {
		mCallBack = callBack;
	}

	/** Kept as set; the call goes out as plain Hessian either way. */
	public void setSecurity(boolean security) {
		mSecurity = security;
	}

	public URL getURL() {
		return mUrl;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String methodName = method.getName();
		Class<?>[] params = method.getParameterTypes();
		// Object's and HessianRemoteObject's methods are answered here, not sent.
		if (methodName.equals("equals") && params.length == 1 && params[0] == Object.class) {
			return proxy == args[0];
		} else if (methodName.equals("hashCode") && params.length == 0) {
			return mUrl.hashCode();
		} else if (methodName.equals("toString") && params.length == 0) {
			return "HessianProxy[" + mUrl + "]";
		} else if (methodName.equals("getHessianType") && params.length == 0) {
			return proxy.getClass().getInterfaces()[0].getName();
		} else if (methodName.equals("getHessianURL") && params.length == 0) {
			return mUrl.toString();
		}

		String name = methodName;
		if (_factory.isOverloadEnabled()) {
			synchronized (mMangleMap) {
				name = mMangleMap.get(method);
				if (name == null) {
					name = mangleName(method);
					mMangleMap.put(method, name);
				}
			}
		}

		for (int send = 0; ; send++) {
			if (mCallBack != null) {
				mCallBack.onPreExecute(proxy, method, args);
			}
			Object result;
			try {
				result = call(name, method, args);
			} catch (Throwable t) {
				RuntimeException e;
				if (t instanceof IOException) {
					e = new HessianConnectionException(t.getMessage(), t);
				} else if (t instanceof RuntimeException) {
					e = (RuntimeException) t;
				} else if (t instanceof Error) {
					throw t;
				} else {
					e = new HessianRuntimeException(t);
				}
				if (mCallBack != null) {
					mCallBack.throwException(e);
				}
				throw e;
			}
			if (mCallBack != null && mCallBack.onPostExecute(proxy, method, result) && send == 0) {
				continue;
			}
			return result;
		}
	}

	/** The plain name for a method without arguments, else name_type1_type2 as the server resolves it. */
	protected String mangleName(Method method) {
		if (method.getParameterTypes().length == 0) {
			return method.getName();
		}
		return AbstractSkeleton.mangleName(method, false);
	}

	private Object call(String name, Method method, Object[] args) throws Throwable {
		URLConnection conn = mUrl.openConnection();
		conn.setConnectTimeout((int) _factory.getConnectTimeout());
		conn.setReadTimeout((int) _factory.getReadTimeout());
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		addRequestHeaders(conn);

		OutputStream os = conn.getOutputStream();
		AbstractHessianOutput out = _factory.getHessianOutput(os);
		out.call(name, args);
		out.flush();
		os.close();

		if (conn instanceof HttpURLConnection) {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			int code = httpConn.getResponseCode();
			if (code != 200) {
				String body = "";
				InputStream es = httpConn.getErrorStream();
				if (es != null) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int n; (n = es.read(buf)) > 0; ) {
						bytes.write(buf, 0, n);
					}
					es.close();
					body = bytes.toString("UTF-8");
				}
				throw new HessianConnectionException(code + ": " + body);
			}
		}
		parseResponseHeaders(conn);

		InputStream is = conn.getInputStream();
		if ("deflate".equals(conn.getContentEncoding())) {
			is = new InflaterInputStream(is, new Inflater(true));
		}
		try {
			int code = is.read();
			if (code == 'H') {
				is.read();
				is.read();
				return _factory.getHessian2Input(is).readReply(method.getReturnType());
			} else if (code == 'r') {
				int major = is.read();
				is.read();
				AbstractHessianInput in = major >= 2 ? _factory.getHessianInput(is) : _factory.getHessian1Input(is);
				in.startReplyBody();
				Object value = in.readObject(method.getReturnType());
				in.completeReply();
				return value;
			}
			throw new HessianProtocolException("'" + (char) code + "' is an unknown code");
		} finally {
			is.close();
		}
	}

	/** Adds the HTTP headers of the request; subclasses add theirs. */
	protected void addRequestHeaders(URLConnection conn) {
		conn.setRequestProperty("Content-Type", "x-application/hessian");
	}

	/** Reads the HTTP headers of the response; subclasses read theirs. */
	protected void parseResponseHeaders(URLConnection conn) {
	}
}
