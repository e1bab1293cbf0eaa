// Stand-in for the Hyphenate (Easemob) chat SDK class EMChatRoomManager: called members only.
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
	private final List<EMChatRoomChangeListener> mListeners = new CopyOnWriteArrayList<EMChatRoomChangeListener>();

	EMChatRoomManager() {
	}

	public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}
}
