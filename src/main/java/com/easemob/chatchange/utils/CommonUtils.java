package com.easemob.chatchange.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * Helpers of the chat layer.
 */
public class CommonUtils {

	/**
	 * The one-line text of a message as a notification shows it: a text message's text, else
	 * the kind of message in brackets.
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			return ((EMTextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case VIDEO:
			return "[视频]";
		case FILE:
			return "[文件]";
		case LOCATION:
			return "[位置]";
		default:
			return "";
		}
	}
}
