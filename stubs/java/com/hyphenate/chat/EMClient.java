// Stand-in for the Hyphenate (Easemob) chat SDK class EMClient: one in-process client with no server behind it;
// called members only. Sign-in accepts any non-empty user and password and keeps the user until logout.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
	/** Error code of a sign-in with an empty user name or password. */
	private static final int INVALID_USER_NAME_OR_PASSWORD = 202;

	private static final EMClient sInstance = new EMClient();

	private Context mContext;
	private EMOptions mOptions = new EMOptions();
	private String mCurrentUser;
	private final EMChatManager mChatManager = new EMChatManager();
	private final EMGroupManager mGroupManager = new EMGroupManager();
	private final EMCallManager mCallManager = new EMCallManager();
	private final EMContactManager mContactManager = new EMContactManager();
	private final EMChatRoomManager mChatRoomManager = new EMChatRoomManager();
	private final List<EMConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

	private EMClient() {
	}

	public static EMClient getInstance() {
		return sInstance;
	}

	public void init(Context context, EMOptions options) {
		mContext = context;
		if (options != null) {
			mOptions = options;
		}
	}

	public Context getContext() {
		return mContext;
	}

	public EMOptions getOptions() {
		return mOptions;
	}

	/**
	 * Callbacks and connection listeners run on the caller's thread before login returns, whereas
	 * the SDK checks the password with its server and answers later from its own thread.
	 */
	public void login(String userName, String password, EMCallBack callback) {
		if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
			if (callback != null) {
				callback.onError(INVALID_USER_NAME_OR_PASSWORD, "user name or password is empty");
			}
			return;
		}
		synchronized (this) {
			mCurrentUser = userName;
		}
		if (callback != null) {
			callback.onSuccess();
		}
		for (EMConnectionListener listener : mConnectionListeners) {
			listener.onConnected();
		}
	}

	public int logout(boolean unbindToken) {
		synchronized (this) {
			mCurrentUser = null;
		}
		return 0;
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		logout(unbindToken);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized boolean isLoggedInBefore() {
		return mCurrentUser != null;
	}

	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	/**
	 * Only reports whether someone is signed in; the nickname is dropped, whereas the SDK sends it
	 * to its server.
	 */
	public synchronized boolean updateCurrentUserNick(String nickname) {
		return mCurrentUser != null;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !mConnectionListeners.contains(listener)) {
			mConnectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		mConnectionListeners.remove(listener);
	}

	public EMChatManager chatManager() {
		return mChatManager;
	}

	public EMGroupManager groupManager() {
		return mGroupManager;
	}

	public EMCallManager callManager() {
		return mCallManager;
	}

	public EMContactManager contactManager() {
		return mContactManager;
	}

	public EMChatRoomManager chatroomManager() {
		return mChatRoomManager;
	}
}
