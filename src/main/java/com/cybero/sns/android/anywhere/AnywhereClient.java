/*
 * Builds and caches Hessian proxies for the server's remote actions, and uploads files to the same
 * server. getInstance creates the single instance only after the native getserverUrl lookup
 * returns a non-empty host. The constructor configures one shared HessianProxyFactoryApp, then
 * initUrls derives actionBaseUrl, which every proxy getter uses, and serverUrl, which uploads use.
 * Each getter creates its proxy on first use by appending a fixed action name to actionBaseUrl,
 * and keeps it until reset. reset rebuilds both URLs, drops every cached proxy and clears
 * Anywhered.mSSLSocketFactory. setCallBack stores a static callback that is shared with the
 * factory and consulted by relogin.
 */
package com.cybero.sns.android.anywhere;

import android.text.TextUtils;

import com.caucho.hessian.app.HessianProxyFactoryApp;
import com.caucho.hessian.client.HessianProxy.HessianCallBack;
import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.AppConfig;
import com.cybero.sns.android.anywhered.util.FileUploader;
import com.ixvodex.hissian.interfaces.IActivityAction;
import com.ixvodex.hissian.interfaces.IAlbumAction;
import com.ixvodex.hissian.interfaces.IBlackSettingAction;
import com.ixvodex.hissian.interfaces.ICallAction;
import com.ixvodex.hissian.interfaces.IChanceAction;
import com.ixvodex.hissian.interfaces.IChatMsgAction;
import com.ixvodex.hissian.interfaces.IFateAction;
import com.ixvodex.hissian.interfaces.IFriendAction;
import com.ixvodex.hissian.interfaces.IGroupAction;
import com.ixvodex.hissian.interfaces.ILabelAction;
import com.ixvodex.hissian.interfaces.IRedPkgAction;
import com.ixvodex.hissian.interfaces.IRoomChatAction;
import com.ixvodex.hissian.interfaces.ISecretAction;
import com.ixvodex.hissian.interfaces.IUserAction;
import com.ixvodex.hissian.interfaces.IUserNewAction;
import com.ixvodex.hissian.interfaces.IUserPointsAction;
import com.ixvodex.hissian.interfaces.IVerifyCodeAction;
import com.ixvodex.hissian.interfaces.IWeiboAction;
import com.ixvodex.hissian.result.FileData;

public class AnywhereClient {
	/**
	 * Base for uploads. In test mode it uses a different port from actionBaseUrl; otherwise the
	 * two strings are equal.
	 */
	private String serverUrl;
	/**
	 * Ends in "/dreamrunner/", so each getter appends only the action name, for example
	 * "userAction".
	 */
	private String actionBaseUrl;
	/**
	 * Path segment that uploadFiles appends to serverUrl.
	 */
	private static String uploadDir = "upload";

	/**
	 * Created lazily by getInstance and kept for the rest of the process.
	 */
	private static AnywhereClient instance;
	/**
	 * Static so that the static relogin can reach it without an instance.
	 */
	private static HessianCallBack callBack = null;
	/**
	 * One factory shared by every proxy, so the settings made in the constructor apply to all of
	 * them.
	 */
	private HessianProxyFactoryApp proxyFactory;

	/**
	 * Each cached proxy below stays null until its getter first succeeds, and reset sets it back
	 * to null.
	 */
	private IUserAction userAction;
	private IChatMsgAction chatAction;
	private IWeiboAction weiboAction;
	private IVerifyCodeAction verifyCodeAction;
	private IBlackSettingAction blackSettingAction;
	private IChanceAction chanceAction;
	private IGroupAction groupAction;
	private IFriendAction friendAction;
	private IAlbumAction albumAction;
	private IActivityAction activityAction;
	private ILabelAction labelAction;
	private ISecretAction secretAction;
	private IUserPointsAction pointsAction;
	private IUserNewAction userNewAction;
	private IFateAction fateAction;
	private ICallAction callAction;
	private IRoomChatAction roomChatAction;
	private IRedPkgAction redPkgAction;

	private AnywhereClient() {
		proxyFactory  = new HessianProxyFactoryApp();
		// Lets proxies call remote methods that share a name but differ in their parameters.
		proxyFactory.setOverloadEnabled(true);
		// 90,000 ms read timeout and 30,000 ms connect timeout, both applied to every proxy the
		// factory creates.
		proxyFactory.setReadTimeout(1000 * 90);
		proxyFactory.setConnectTimeout(1000 * 30);
		// The URLs must exist before any getter runs, because every getter reads actionBaseUrl.
		this.initUrls();
	}

	/**
	 * Until the first instance exists, this returns null whenever the native lookup gives null or
	 * an empty string, so callers must check the result. Once the instance exists, it is returned
	 * even if a later lookup comes back empty.
	 */
	public static AnywhereClient getInstance() {
		if (!TextUtils.isEmpty(getserverUrl(HessianProxyFactoryApp.getStr()))) {
			if (instance == null) {
				instance = new AnywhereClient();
			}
		}
		return instance;
	}

	public final void setCallBack(final HessianCallBack callBack1) {
		AnywhereClient.callBack = callBack1;
		// Also handed to the factory so the proxies it builds can use it.
		proxyFactory.setCallBack(AnywhereClient.callBack);
	}

	/**
	 * Returns false when no callback has been set; otherwise returns the callback's own answer.
	 */
	public static boolean relogin() {
		if (callBack != null) {
			return AnywhereClient.callBack.onReLogin();
		} else {
			return false;
		}
	}
	/**
	 * Implemented in native code. Both callers pass HessianProxyFactoryApp.getStr() and use the
	 * result as the host part of a URL.
	 */
	public native static String getserverUrl(String str);

	// Builds the service endpoint base and the upload base for the current server
	private void initUrls() {
		String ip = null;
		if (AppConfig.useTestServer) {
			ip = "203.0.113.10";
		} else {
			ip = getserverUrl(HessianProxyFactoryApp.getStr());
		}

		String baseUrl = "http://" + ip;
		if (AppConfig.useTestServer) {
			baseUrl += ":9115";
			serverUrl = "http://" + ip + ":9124/dreamrunner/";
		} else {
			serverUrl = baseUrl + String.format("/%s/", "dreamrunner");
		}

		actionBaseUrl = baseUrl + String.format("/%s/", "dreamrunner");
	}

	public final String getBaseUrl() {
		return actionBaseUrl;
	}

	public final void reset() {
		// The URLs are rebuilt first, so the next call to any getter builds its proxy against the
		// new actionBaseUrl.
		initUrls();
		userAction = null;
		chatAction = null;
		weiboAction = null;
		verifyCodeAction = null;
		blackSettingAction = null;
		chanceAction = null;
		groupAction = null;
		friendAction = null;
		albumAction = null;
		activityAction = null;
		labelAction = null;
		secretAction = null;
		pointsAction = null;
		userNewAction = null;
		fateAction = null;
		callAction = null;
		roomChatAction = null;
		redPkgAction=null;
		Anywhered.mSSLSocketFactory = null;
	}

	/**
	 * If proxy creation throws, the stack trace is printed and null is returned. Because the field
	 * stays null, the next call tries again. The other getters follow this same pattern.
	 */
	public final IUserAction getUserAction() {
		if (userAction == null) {
			try {
				userAction = (IUserAction) proxyFactory.create(
						IUserAction.class,
						this.getBaseUrl() + "userAction", Thread
								.currentThread().getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return userAction;
	}

	public final IChatMsgAction getChatMsgAction() {
		if (chatAction == null) {
			try {
				chatAction = (IChatMsgAction) proxyFactory.create(
						IChatMsgAction.class, this.getBaseUrl() + "chatAction",
						Thread.currentThread().getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return chatAction;
	}

	public final IWeiboAction getWeiboAction() {
		if (weiboAction == null) {
			try {
				weiboAction = (IWeiboAction) proxyFactory.create(
						IWeiboAction.class,
						this.getBaseUrl() + "weiboAction", Thread
								.currentThread().getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return weiboAction;
	}

	public final IVerifyCodeAction getVerifyCodeAction() {
		if (verifyCodeAction == null) {
			try {
				// The endpoint name here is "verifyAction", not the field name.
				verifyCodeAction = (IVerifyCodeAction) proxyFactory.create(
						IVerifyCodeAction.class, this.getBaseUrl()
								+ "verifyAction", Thread.currentThread()
								.getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return verifyCodeAction;
	}

	public final IBlackSettingAction getBlackSettingAction() {
		if (blackSettingAction == null) {
			try {
				blackSettingAction = (IBlackSettingAction) proxyFactory.create(
						IBlackSettingAction.class, this.getBaseUrl()
								+ "blackSettingAction", Thread.currentThread()
								.getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return blackSettingAction;
	}

	public final IChanceAction getChanceAction() {
		if (chanceAction == null) {
			try {
				chanceAction = (IChanceAction) proxyFactory.create(
						IChanceAction.class, this.getBaseUrl()
								+ "chanceAction", Thread.currentThread()
								.getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return chanceAction;
	}

	public final IGroupAction getGroupAction() {
		if (groupAction == null) {
			try {
				groupAction = (IGroupAction) proxyFactory.create(
						IGroupAction.class, this.getBaseUrl()
								+ "groupAction", Thread.currentThread()
								.getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return groupAction;
	}

	public final IFriendAction getFriendAction() {
		if (friendAction == null) {
			try {
				friendAction = (IFriendAction) proxyFactory.create(
						IFriendAction.class, this.getBaseUrl()
								+ "friendAction", Thread.currentThread()
								.getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return friendAction;
	}

	public final IAlbumAction getAlbumAction() {
		if (albumAction == null) {
			try {
				albumAction = (IAlbumAction) proxyFactory.create(
						IAlbumAction.class, this.getBaseUrl() + "albumAction",
						Thread.currentThread().getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return albumAction;
	}

	public final IActivityAction getActivityAction() {
		if (activityAction == null) {
			try {
				activityAction = (IActivityAction) proxyFactory.create(
						IActivityAction.class, this.getBaseUrl()
								+ "activityAction", Thread.currentThread()
								.getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return activityAction;
	}

	public final ILabelAction getLabelAction() {
		if (labelAction == null) {
			try {
				labelAction = (ILabelAction) proxyFactory.create(
						ILabelAction.class,
						this.getBaseUrl() + "labelAction", Thread
								.currentThread().getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return labelAction;
	}

	public final ISecretAction getSecretAction() {
		if (secretAction == null) {
			try {
				secretAction = (ISecretAction) proxyFactory.create(
						ISecretAction.class, this.getBaseUrl()
								+ "secretAction", Thread.currentThread()
								.getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return secretAction;
	}

	public final IUserPointsAction getPointsAction() {
		if (pointsAction == null) {
			try {
				// The endpoint name here is "pointsAction", and the interface is
				// IUserPointsAction.
				pointsAction = (IUserPointsAction) proxyFactory.create(
						IUserPointsAction.class, this.getBaseUrl()
								+ "pointsAction", Thread.currentThread()
								.getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return pointsAction;
	}

	public final IUserNewAction getUserNewAction() {
		if (userNewAction == null) {
			try {

				userNewAction = (IUserNewAction) proxyFactory.create(
						IUserNewAction.class, this.getBaseUrl()
								+ "userNewAction", Thread.currentThread()
								.getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return userNewAction;
	}

	public final IFateAction getFateAction() {
		if (fateAction == null) {
			try {
				fateAction = (IFateAction) proxyFactory.create(
						IFateAction.class,
						this.getBaseUrl() + "fateAction", Thread
								.currentThread().getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return fateAction;
	}

	public final ICallAction getCallAction() {
		if (callAction == null) {
			try {
				callAction = (ICallAction) proxyFactory.create(
						ICallAction.class,
						this.getBaseUrl() + "callAction", Thread
								.currentThread().getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return callAction;
	}

	public final IRoomChatAction getRoomChatAction() {
		if (roomChatAction == null) {
			try {
				roomChatAction = (IRoomChatAction) proxyFactory.create(
						IRoomChatAction.class, this.getBaseUrl()
								+ "roomChatAction", Thread.currentThread()
								.getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return roomChatAction;
	}

	public final IRedPkgAction getRedPkgAction() {
		if (redPkgAction == null) {
			try {
				redPkgAction = (IRedPkgAction) proxyFactory.create(
						IRedPkgAction.class, this.getBaseUrl()
								+ "redPkgAction", Thread.currentThread()
								.getContextClassLoader());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return redPkgAction;
	}

	/**
	 * Returns null when the path is null or empty, when the upload returns null, or when the
	 * result lists no names. Otherwise it returns the upload result for that single path.
	 * Exceptions from the upload reach the caller.
	 */
	public final FileData uploadFile(String sessionId, String path,
			int resourceType) throws Exception {
		FileData ret = null;
		if (!TextUtils.isEmpty(path)) {
			FileData fileData = uploadFiles(sessionId, new String[] { path },
					resourceType);
			if (fileData != null && fileData.getNames() != null
					&& fileData.getNames().size() > 0) {
				ret = fileData;
			}
		}
		return ret;
	}

	public final FileData uploadFiles(String sessionId, String[] paths,
			int resourceType) throws Exception {
		return FileUploader.upload(sessionId, paths,
				resourceType == 1 ? "audio/*" : "image/*", serverUrl
						+ uploadDir);
	}
}
