// Stand-in for the Hyphenate (Easemob) chat SDK class EMConversation: the messages of one chat kept in memory,
// oldest first; called members only.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String mConversationId;
	private final EMConversationType mType;
	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
	private final String mExtField = "";

	EMConversation(String conversationId, EMConversationType type) {
		mConversationId = conversationId;
		mType = type;
	}

	public String conversationId() {
		return mConversationId;
	}

	public EMConversationType getType() {
		return mType;
	}

	public boolean isGroup() {
		return mType == EMConversationType.GroupChat;
	}

	public String getExtField() {
		return mExtField;
	}

	/** A copy of the messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(mMessages);
	}

	public synchronized EMMessage getLastMessage() {
		return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
	}

	synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : mMessages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : mMessages) {
			if (message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : mMessages) {
			message.setUnread(false);
		}
	}

	public synchronized void removeMessage(String msgId) {
		EMMessage message = getMessage(msgId);
		if (message != null) {
			mMessages.remove(message);
		}
	}

	/** Adds the message, or replaces the one with the same id. */
	synchronized void putMessage(EMMessage message) {
		for (int i = 0; i < mMessages.size(); i++) {
			if (mMessages.get(i).getMsgId().equals(message.getMsgId())) {
				mMessages.set(i, message);
				return;
			}
		}
		mMessages.add(message);
	}

	synchronized void clear() {
		mMessages.clear();
	}
}
