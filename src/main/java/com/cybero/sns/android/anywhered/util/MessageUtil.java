/*
 * Keeps one process-wide, thread-safe map of pending chat messages keyed by message id, so any
 * thread can test, add or drop a message by its id.
 */
package com.cybero.sns.android.anywhered.util;

import com.hyphenate.chat.EMMessage;

import java.util.concurrent.ConcurrentHashMap;

public class MessageUtil {
	
	public static ConcurrentHashMap<String,EMMessage> pendingMessages=new ConcurrentHashMap<String,EMMessage>();
	
	public static void clear() {
		pendingMessages.clear();
	}
	public static boolean isNotCached(EMMessage message){
		// Only the id matters: a different message object with the same id counts as cached.
		boolean isNotCached=!pendingMessages.containsKey(message.getMsgId());
		return isNotCached;
	}
	public static void add(EMMessage message){
		//检查待定列表中是否已存在该消息，若存在，则替换（更新）;若不存在，则添加（新增）
		pendingMessages.put(message.getMsgId(), message);
	}
	public static void remove(EMMessage message){
		pendingMessages.remove(message.getMsgId());
	}
	
}
