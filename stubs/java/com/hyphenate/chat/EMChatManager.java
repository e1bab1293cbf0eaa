// Stand-in for the Hyphenate (Easemob) chat SDK class EMChatManager: conversations and messages kept in memory
// for this process; called members only. Nothing goes over the network: a sent message is stored in its
// conversation and marked sent, and a message to the signed-in user (or one passed to receiveMessage) is
// delivered to the message listeners as received.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private final Map<String, EMConversation> mConversations = new LinkedHashMap<String, EMConversation>();
	private final List<EMMessageListener> mMessageListeners = new CopyOnWriteArrayList<EMMessageListener>();

	EMChatManager() {
	}

	private static EMConversation.EMConversationType conversationType(EMMessage.ChatType chatType) {
		if (chatType == EMMessage.ChatType.GroupChat) {
			return EMConversation.EMConversationType.GroupChat;
		}
		if (chatType == EMMessage.ChatType.ChatRoom) {
			return EMConversation.EMConversationType.ChatRoom;
		}
		return EMConversation.EMConversationType.Chat;
	}

	/** The conversation with this id, made as a one-to-one chat if there is none yet. */
	public EMConversation getConversation(String id) {
		return getConversation(id, EMConversation.EMConversationType.Chat, true);
	}

	public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
		return getConversation(id, type, false);
	}

	public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
			boolean createIfNotExists) {
		if (id == null) {
			return null;
		}
		EMConversation conversation = mConversations.get(id);
		if (conversation == null && createIfNotExists) {
			conversation = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
			mConversations.put(id, conversation);
		}
		return conversation;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(mConversations);
	}

	public synchronized List<EMConversation> getConversationsByType(EMConversation.EMConversationType type) {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : mConversations.values()) {
			if (conversation.getType() == type) {
				list.add(conversation);
			}
		}
		return list;
	}

	/** Conversations live in memory only: there is nothing to load. */
	public void loadAllConversations() {
	}

	public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
		EMConversation conversation = mConversations.remove(id);
		if (conversation != null && deleteMessages) {
			conversation.clear();
		}
		return conversation != null;
	}

	public synchronized int getUnreadMessageCount() {
		int count = 0;
		for (EMConversation conversation : mConversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Stores the message in the conversation of the other party without sending it. */
	public void saveMessage(EMMessage message) {
		EMConversation conversation = getConversation(message.getUserName(), conversationType(message.getChatType()), true);
		if (conversation != null) {
			conversation.putMessage(message);
		}
	}

	public void updateMessage(EMMessage message) {
		saveMessage(message);
	}

	public void ackMessageRead(String to, String messageId) throws HyphenateException {
		EMConversation conversation = getConversation(to, null, false);
		if (conversation != null) {
			EMMessage message = conversation.getMessage(messageId);
			if (message != null) {
				message.setUnread(false);
				message.setAcked(true);
			}
		}
	}

	/**
	 * Stores the message as sent, marks it a success and calls its status callback. A message to the signed-in
	 * user comes back as a received one.
	 */
	public void sendMessage(EMMessage message) {
		if (message.getFrom() == null) {
			message.setFrom(EMClient.getInstance().getCurrentUser());
		}
		message.setDirection(EMMessage.Direct.SEND);
		message.setMsgTime(System.currentTimeMillis());
		message.setStatus(EMMessage.Status.INPROGRESS);
		saveMessage(message);
		message.setStatus(EMMessage.Status.SUCCESS);
		message.setProgress(100);
		message.setDelivered(true);
		EMCallBack callback = message.getMessageStatusCallback();
		if (callback != null) {
			callback.onSuccess();
		}
		String me = EMClient.getInstance().getCurrentUser();
		if (message.getChatType() == EMMessage.ChatType.Chat && me != null && me.equals(message.getTo())) {
			receiveMessage(message.copyAsReceived());
		}
	}

	/**
	 * The stand-in's entry for an incoming message: stores it in its conversation and hands it to the message
	 * listeners (command messages to onCmdMessageReceived, which are not stored).
	 */
	public void receiveMessage(EMMessage message) {
		message.setDirection(EMMessage.Direct.RECEIVE);
		message.setStatus(EMMessage.Status.SUCCESS);
		List<EMMessage> messages = Collections.singletonList(message);
		if (message.getType() == EMMessage.Type.CMD) {
			for (EMMessageListener listener : mMessageListeners) {
				listener.onCmdMessageReceived(messages);
			}
			return;
		}
		message.setUnread(true);
		saveMessage(message);
		for (EMMessageListener listener : mMessageListeners) {
			listener.onMessageReceived(messages);
		}
	}

	public void addMessageListener(EMMessageListener listener) {
		if (!mMessageListeners.contains(listener)) {
			mMessageListeners.add(listener);
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		mMessageListeners.remove(listener);
	}

	/** Copies a local file (the stand-in's remote urls are local paths) to localPath. */
	public void downloadFile(String remoteUrl, String localPath, Map<String, String> headers, EMCallBack callback) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File source = new File(remoteUrl);
			File target = new File(localPath);
			if (!source.getCanonicalPath().equals(target.getCanonicalPath())) {
				if (target.getParentFile() != null) {
					target.getParentFile().mkdirs();
				}
				in = new FileInputStream(source);
				out = new FileOutputStream(target);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			}
			if (callback != null) {
				callback.onProgress(100, null);
				callback.onSuccess();
			}
		} catch (IOException e) {
			if (callback != null) {
				callback.onError(400, e.getMessage());
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
