/*
 * Wraps the chat SDK for the app. onInit starts it once per helper, builds the model and notifier
 * through subclass hooks, and registers a connection listener that sends account-removed and
 * signed-in-elsewhere disconnects to overridable methods. The account id and password are read
 * lazily from the model and cached here; the cache changes only when the model saves a value.
 * logout resets both the event flag and the blacklist flag, so the next session loads
 * conversations again. A subclass must be constructed before getInstance is used, since
 * getInstance returns the last helper built.
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's single entry to the chat SDK: starts it once, keeps the chat account (id and
 * password through the model), watches the connection and signs out. Subclasses give the model,
 * the notifier and what to do on connection events.
 */
public abstract class HXSDKHelper {
	/** Error code of the SDK when the account was removed on the server. */
	private static final int ERROR_USER_REMOVED = 207;
	/** Error code of the SDK when the account signed in on another device. */
	private static final int ERROR_USER_LOGIN_ANOTHER_DEVICE = 206;

	/**
	 * Set by the constructor, so it holds the most recently built helper; null until one is built.
	 */
	private static HXSDKHelper me = null;

	protected Context appContext = null;
	protected HXSDKModel hxModel = null;
	protected EMConnectionListener connectionListener = null;
	protected String hxId = null;
	protected String password = null;
	protected HXNotifier notifier = null;
	public boolean isVideoCalling = false;
	public boolean isVoiceCalling = false;

	/**
	 * Guards onInit so the SDK, model, notifier and listener are set up only once per helper.
	 */
	private boolean sdkInited = false;
	private boolean isBlackListSyncedWithServer = false;
	/**
	 * Cleared by logout so that notifyForRecevingEvents loads conversations again after the next
	 * sign-in.
	 */
	private boolean receivingEvents = false;

	protected HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Order matters: the model exists before the SDK starts, and the notifier is initialised
	 * before its provider is set. sdkInited is set before onAlreayLogin, so a nested call from
	 * that hook returns at once. Returns true on every path.
	 */
	public synchronized boolean onInit(Context context) {
		if (sdkInited) {
			return true;
		}
		appContext = context;
		hxModel = createModel();
		EMClient.getInstance().init(context, new EMOptions());
		notifier = createNotifier();
		notifier.init(appContext);
		notifier.setNotificationInfoProvider(getNotificationListener());
		initListener();
		sdkInited = true;
		if (EMClient.getInstance().isLoggedInBefore()) {
			onAlreayLogin();
		}
		return true;
	}

	public HXSDKModel getModel() {
		return hxModel;
	}

	public String getHXId() {
		// Loaded once from the model and cached; while nothing is saved it stays null, so each
		// call asks the model again.
		if (hxId == null && hxModel != null) {
			hxId = hxModel.getHXId();
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		// A null id is ignored, and the cache changes only if the preference commit succeeded.
		if (hxId != null && hxModel != null && hxModel.saveHXId(hxId)) {
			this.hxId = hxId;
		}
	}

	public String getPassword() {
		if (password == null && hxModel != null) {
			password = hxModel.getPwd();
		}
		return password;
	}

	public void setPassword(String password) {
		// Unlike setHXId, null is passed on: SharedPreferences treats putString with null as
		// removing the key, and the cache then holds null.
		if (hxModel != null && hxModel.savePassword(password)) {
			this.password = password;
		}
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/**
	 * Signs out of the chat server; the password is forgotten first.
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		// The password and both flags are cleared before the server call, so they stay cleared
		// even if the SDK logout fails.
		setPassword(null);
		receivingEvents = false;
		isBlackListSyncedWithServer = false;
		EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

			@Override
			public void onSuccess() {
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}

	/**
	 * Called once the app is ready for chat events; later calls do nothing until logout.
	 */
	public synchronized void notifyForRecevingEvents() {
		if (receivingEvents) {
			return;
		}
		EMClient.getInstance().chatManager().loadAllConversations();
		receivingEvents = true;
	}

	public boolean isBlackListSyncedWithServer() {
		return isBlackListSyncedWithServer;
	}

	public void notifyBlackListSyncListener(boolean success) {
		isBlackListSyncedWithServer = success;
	}

	/**
	 * Starts a new thread on each call, and the callback runs on that worker thread, not the UI
	 * thread. A null list becomes an empty one, and any exception is reported as code -1 with its
	 * message. The sync flag is not changed here; callers set it through
	 * notifyBlackListSyncListener.
	 */
	public void asyncFetchBlackListFromServer(final EMValueCallBack<List<String>> callback) {
		new Thread() {
			@Override
			public void run() {
				List<String> blackList;
				try {
					blackList = EMClient.getInstance().contactManager().getBlackListFromServer();
				} catch (Exception e) {
					if (callback != null) {
						callback.onError(-1, e.getMessage());
					}
					return;
				}
				if (callback != null) {
					callback.onSuccess(blackList == null ? new ArrayList<String>() : blackList);
				}
			}
		}.start();
	}

	protected abstract HXSDKModel createModel();

	protected HXNotifier createNotifier() {
		return new HXNotifier();
	}

	protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
		return null;
	}

	protected void initListener() {
		connectionListener = new EMConnectionListener() {
			@Override
			public void onDisconnected(int error) {
				// Only these two codes are passed on; other disconnect errors are ignored.
				if (error == ERROR_USER_REMOVED) {
					onCurrentAccountRemoved();
				} else if (error == ERROR_USER_LOGIN_ANOTHER_DEVICE) {
					onConnectionConflict();
				}
			}

			@Override
			public void onConnected() {
				onConnectionConnected();
			}
		};
		EMClient.getInstance().addConnectionListener(connectionListener);
	}

	protected void onConnectionConflict() {
	}

	protected void onCurrentAccountRemoved() {
	}

	protected void onConnectionConnected() {
	}

	protected void onAlreayLogin() {
	}
}
