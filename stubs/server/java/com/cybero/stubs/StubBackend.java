/*
 * Stand-in for the data layer of the app's own Hessian backend (the servers behind
 * /dreamrunner/<service>). Plain Java, no Android. It keeps everything in memory while the process
 * runs: users and their sessions (by the JSESSIONID cookie), SMS codes, and the helpers the service
 * stand-ins share (ok/error results, the "expired" answer, reflective filling of the app's DTOs,
 * point and coin bookkeeping). An unknown or idle session answers BaseData.isExpired, which the
 * app's HessianProxy callback takes as a cue to log in again. The HTTP and TCP stand-ins serve one
 * request at a time under this class's lock, so the data needs no other locking.
 */
package com.cybero.stubs;

import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.FileParam;
import com.ixvodex.hissian.result.Base;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CallDetailData;
import com.ixvodex.hissian.result.LabelData;
import com.ixvodex.hissian.result.OrderData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserGiftData;
import com.ixvodex.hissian.result.PhotoData;
import com.ixvodex.hissian.result.TasksData;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class StubBackend {
	public static final String COOKIE = "JSESSIONID";
	/** A session idle this long is forgotten, so its next call answers "expired". */
	static final long SESSION_IDLE_MS = 30L * 60 * 1000;
	static final AtomicInteger sIds = new AtomicInteger(10000);
	static final Random sRandom = new Random();
	static final Map<Integer, User> sUsers = new LinkedHashMap<Integer, User>();
	private static final Map<String, Session> sSessions = new HashMap<String, Session>();
	private static final Map<String, String> sSmsCodes = new HashMap<String, String>();
	private static final ThreadLocal<String> sCurrentSid = new ThreadLocal<String>();
	static String sBaseUrl = "http://127.0.0.1:18080/dreamrunner/";
	static int sGamePort = 19100;
	static UdpChatRoomServer sUdp;

	static class Session {
		int mUserId;
		long mSeen = System.currentTimeMillis();
		boolean mBySms;
	}

	/** One account: the profile the app shows is mData; the rest is server-side state. */
	static class User {
		int mId;
		String mPhone, mPassword, mWeiboId;
		final UserData mData = new UserData();
		FileParam mFile;
		long mPoints = 100, mCoins = 200, mCharms, mRegTime = System.currentTimeMillis(), mLoginTime;
		int mVip, mSwitchCall = 1, mRecvMsg = 1;
		double mLat = 22.581775, mLng = 113.960195;
		final List<PhotoData> mPhotos = new ArrayList<PhotoData>();
		final Set<Integer> mFollows = new LinkedHashSet<Integer>(), mBlack = new LinkedHashSet<Integer>();
		final Set<Integer> mLikes = new LinkedHashSet<Integer>(), mVisitors = new LinkedHashSet<Integer>();
		final Map<Integer, String> mRemarks = new HashMap<Integer, String>();
		/** Settings (SettingData field -> value) beyond mRecvMsg and mSwitchCall. */
		final Map<String, Object> mSettings = new HashMap<String, Object>();
		double mCash;
		String mCheckinDay, mPkDay;
		long mPkExp;
		int mPkToday;
		OrderData mAddress;
		final Set<Integer> mTasksDone = new HashSet<Integer>();
		final List<LabelData> mLabels = new ArrayList<LabelData>();
		final List<UserGiftData> mGifts = new ArrayList<UserGiftData>();
		final List<OrderData> mOrders = new ArrayList<OrderData>();
		final List<CallDetailData> mCalls = new ArrayList<CallDetailData>();
		final List<TasksData> mPointsLog = new ArrayList<TasksData>(), mCoinsLog = new ArrayList<TasksData>();
	}

	// ---- sessions ----

	/** Picks the request's session: the cookie's if known and fresh, else a new one (returned so the reply sets it). */
	static String session(String cookieSid) {
		Session s = cookieSid == null ? null : sSessions.get(cookieSid);
		if (s != null && System.currentTimeMillis() - s.mSeen > SESSION_IDLE_MS) {
			sSessions.remove(cookieSid);
			s = null;
		}
		if (s == null) {
			cookieSid = UUID.randomUUID().toString().replace("-", "");
			s = new Session();
			sSessions.put(cookieSid, s);
		}
		s.mSeen = System.currentTimeMillis();
		sCurrentSid.set(cookieSid);
		return cookieSid;
	}

	static User me() {
		Session s = sSessions.get(sCurrentSid.get());
		return s == null ? null : sUsers.get(s.mUserId);
	}

	static void bind(User u, boolean bySms) {
		Session s = sSessions.get(sCurrentSid.get());
		if (s != null) {
			s.mUserId = u.mId;
			s.mBySms = bySms;
		}
		u.mLoginTime = System.currentTimeMillis();
	}

	static void unbind() {
		Session s = sSessions.get(sCurrentSid.get());
		if (s != null) { s.mUserId = 0; }
	}

	static boolean bySms() {
		Session s = sSessions.get(sCurrentSid.get());
		return s != null && s.mBySms;
	}

	/** Forgets every session (the next call of each client answers "expired"). */
	public static synchronized void expireSessions() {
		sSessions.clear();
	}

	// ---- SMS codes ----

	static String sendSmsCode(String phone) {
		String code = String.valueOf(100000 + sRandom.nextInt(900000));
		sSmsCodes.put(phone, code);
		System.out.println("[backend] SMS code for " + phone + ": " + code);
		return code;
	}

	/** The last SMS code "sent" to a phone number (for tests and the console). */
	public static synchronized String lastSmsCode(String phone) { return sSmsCodes.get(phone); }
	static boolean checkSmsCode(String phone, String code) { return code != null && code.equals(sSmsCodes.get(phone)); }

	// ---- users ----

	static User newUser(String phone, String password, String name, String sex) {
		User u = new User();
		u.mId = sIds.incrementAndGet();
		u.mPhone = phone;
		u.mPassword = password;
		UserData d = u.mData;
		d.setId(u.mId);
		d.setName(name == null ? "user" + u.mId : name);
		d.setSex(sex == null ? "男" : sex);
		d.setAge(25);
		d.setValidPhoto((short) 1);
		d.setType((short) 1);
		sUsers.put(u.mId, u);
		return u;
	}

	static User user(Integer id) { return id == null ? null : sUsers.get(id); }

	static User byAccount(String account) {
		if (account == null) { return null; }
		for (User u : sUsers.values()) {
			if (account.equals(u.mPhone) || account.equals(String.valueOf(u.mId))) { return u; }
		}
		return null;
	}

	static List<User> others(User me) {
		List<User> list = new ArrayList<User>();
		for (User u : sUsers.values()) {
			if (me == null || (u.mId != me.mId && !me.mBlack.contains(u.mId))) { list.add(u); }
		}
		return list;
	}

	/** The profile as the viewer sees it. */
	static UserData view(User u, User viewer) {
		UserData d = u.mData;
		d.setPhoto(url(u.mData.getPhoto()));
		d.setIntegral(u.mPoints);
		d.setCoin(u.mCoins);
		d.setCharms(u.mCharms);
		d.setVip(u.mVip);
		d.setLikeCount(u.mLikes.size());
		d.setMultiPhotos(u.mPhotos.size() > 1);
		d.setPhotos(new ArrayList<PhotoData>(u.mPhotos));
		d.setOnline(1);
		d.setRecvMsg(u.mRecvMsg);
		d.setHavePwd(u.mPassword == null ? 0 : 1);
		if (viewer != null) {
			boolean a = viewer.mFollows.contains(u.mId), b = u.mFollows.contains(viewer.mId);
			d.setRelation(a && b ? 3 : a ? 1 : b ? 2 : 0);
			d.setLiked(u.mLikes.contains(viewer.mId) ? 1 : 0);
			d.setIsBlack(viewer.mBlack.contains(u.mId) ? 1 : 0);
			d.setRemark(viewer.mRemarks.get(u.mId));
			d.setDistance(String.format("%.1fkm", Math.hypot(u.mLat - viewer.mLat, u.mLng - viewer.mLng) * 111));
		}
		return d;
	}

	static List<UserData> views(Iterable<Integer> ids, User viewer) {
		List<UserData> list = new ArrayList<UserData>();
		for (Integer id : ids) {
			User u = user(id);
			if (u != null) { list.add(view(u, viewer)); }
		}
		return list;
	}

	static List<Integer> ids(List<User> users) {
		List<Integer> list = new ArrayList<Integer>();
		for (User u : users) { list.add(u.mId); }
		return list;
	}

	static UserBaseData base(User u) {
		return make(UserBaseData.class, "id", u.mId, "name", u.mData.getName(), "sex", u.mData.getSex(), "photo",
				url(u.mData.getPhoto()), "vip", u.mVip, "isVip", u.mVip > 0, "birthday", u.mData.getBirthday());
	}

	/** Copies the fields src and dst share (dst may be a subclass, e.g. UserStatusData of UserData). */
	static <T> T copy(Object src, T dst) {
		try {
			for (Class<?> c = src.getClass(); c != null; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && c.isInstance(dst)) {
						f.setAccessible(true);
						f.set(dst, f.get(src));
					}
				}
			}
			return dst;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static PhotoData addPhoto(User u, String name) {
		PhotoData p = make(PhotoData.class, "id", sIds.incrementAndGet(), "url", url(name), "userId", u.mId);
		u.mPhotos.add(p);
		return p;
	}

	/** A stored upload name as the URL the upload endpoint serves it at. */
	static String url(String name) { return name == null || name.startsWith("http") ? name : sBaseUrl + "files/" + name; }

	// ---- points and coins ----

	static boolean addPoints(User u, long delta, String why) {
		if (u.mPoints + delta < 0) { return false; }
		u.mPoints += delta;
		u.mPointsLog.add(0,
				make(TasksData.class, "id", sIds.incrementAndGet(), "points", delta, "taskName", why, "timetag", System.currentTimeMillis()));
		return true;
	}

	static boolean addCoins(User u, long delta, String why) {
		if (u.mCoins + delta < 0) { return false; }
		u.mCoins += delta;
		u.mCoinsLog.add(0,
				make(TasksData.class, "id", sIds.incrementAndGet(), "points", delta, "taskName", why, "timetag", System.currentTimeMillis()));
		return true;
	}

	// ---- results ----

	static BaseData ok() { return ok(new BaseData()); }

	static <T extends BaseData> T ok(T d) {
		d.setResults(BaseData.success, "");
		d.setTime(System.currentTimeMillis());
		return d;
	}

	static BaseData fail(int code, String desc) { return fail(new BaseData(), code, desc); }

	static <T extends BaseData> T fail(T d, int code, String desc) {
		d.setResults(BaseData.failure, desc, code);
		d.setTime(System.currentTimeMillis());
		return d;
	}

	static <S> Pair<BaseData, S> pair(S second) { return new Pair<BaseData, S>(ok(), second); }
	static <S> Pair<BaseData, S> failPair(int code, String desc) { return new Pair<BaseData, S>(fail(code, desc), null); }

	static <T> List<T> page(List<T> all, BaseParam p) { return p == null ? all : page(all, p.getFirst(), p.getLimit()); }

	/** One page of a list, by BaseParam first/limit. */
	static <T> List<T> page(List<T> all, Integer first, Integer limit) {
		int from = Math.max(0, Math.min(first == null ? 0 : first, all.size()));
		int to = limit == null || limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
		return new ArrayList<T>(all.subList(from, to));
	}

	/** What a call answers when its session is unknown: a result marked expired, where the type allows. */
	static Object expired(Class<?> type) throws Exception {
		if (type == Pair.class) { return new Pair<BaseData, Object>((BaseData) expired(BaseData.class), null); }
		if (Base.class.isAssignableFrom(type)) {
			Base b = (Base) type.newInstance();
			if (b instanceof BaseData) { ((BaseData) b).setResults(BaseData.failure, "登录已过期", 1001); }
			b.setExpired(true);
			return b;
		}
		return null;
	}

	/**
	 * Serves impl as api; methods not named in open need a logged-in session and otherwise answer
	 * expired(...).
	 */
	@SuppressWarnings("unchecked")
	static <T> T guard(Class<T> api, final T impl, String... open) {
		final Set<String> openNames = new HashSet<String>(Arrays.asList(open));
		return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] { api }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
				if (m.getDeclaringClass() == Object.class) { return m.invoke(impl, args); }
				if (!openNames.contains(m.getName()) && me() == null) {
					System.out.println("[backend] " + m.getName() + ": no session, answered expired");
					return expired(m.getReturnType());
				}
				try {
					return m.invoke(impl, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		});
	}

	// ---- DTO filling (the app's result classes have few setters) ----

	/** A new instance of type (through its first constructor, with empty arguments, if it has no bare one) with the fields set. */
	static <T> T make(Class<T> type, Object... kv) {
		try {
			java.lang.reflect.Constructor<?> c = type.getConstructors()[0];
			for (java.lang.reflect.Constructor<?> k : type.getConstructors()) { c = k.getParameterTypes().length == 0 ? k : c; }
			Object[] args = new Object[c.getParameterTypes().length];
			for (int i = 0; i < args.length; i++) { args[i] = c.getParameterTypes()[i] == int.class ? (Object) 0 : null; }
			T o = type.cast(c.newInstance(args));
			set(o, kv);
			return o;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A field of one of the app's params (most have no getters). */
	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) {
		try {
			if (o == null) { return null; }
			Field f = field(o.getClass(), name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static <T> T set(T o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				Field f = field(o.getClass(), (String) kv[i]);
				f.setAccessible(true);
				f.set(o, convert(kv[i + 1], f.getType()));
			}
			return o;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		for (; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static Object convert(Object v, Class<?> t) {
		if (!(v instanceof Number)) { return v; }
		Number n = (Number) v;
		if (t == Short.class || t == short.class) {
			return n.shortValue();
		} else if (t == Integer.class || t == int.class) {
			return n.intValue();
		} else if (t == Long.class || t == long.class) {
			return n.longValue();
		} else if (t == Double.class || t == double.class) {
			return n.doubleValue();
		}
		return v;
	}
}
