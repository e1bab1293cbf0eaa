/*
 * Result holder that pairs an int code with a description. desc defaults to the empty string and
 * result to 0, which equals GLOBAL.OK, so an instance made with the no-arg constructor reads as
 * success. Every GLOBAL code other than OK is negative. SendMsgs holds positive codes for specific
 * send outcomes, such as 100 for a user on a chat-room blacklist.
 */
package com.ixvodex.msg.client;

import java.io.Serializable;

public class MsgResult implements Serializable {
	private static final long serialVersionUID = -23068053300316893L;

	public static interface ChatRoom {
		public static interface Login {
		}
	}

	public static interface GLOBAL {
		public static final int TIMEOUT = -5;
		public static final int CMD_ERROR = -3;
		public static final int CLIENT_ERROR = -4;
		public static final int ERROR = -1;
		public static final int DB_ERROR = -2;
		public static final int OK = 0;
		public static final int USER_NOT_EXIST = -6;
		public static final int ACTION_TOO_FASET = -7;
	}

	public static interface SendMsgs {
		public static final int CHATROOM_BLACK_USER = 100; // 被聊天室黑名单
	}

	protected String desc = "";

	protected int result = 0;

	public MsgResult() {
	}

	public MsgResult(int result) {
		this.result = result;
	}

	public MsgResult(int result, String desc) {
		super();
		this.result = result;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public int getResult() {
		return result;
	}

	/**
	 * True only for code 100, and in that case isOK() returns false because the code is not 0.
	 */
	public boolean isChatRoomBlackUser() {
		return result == SendMsgs.CHATROOM_BLACK_USER;
	}

	public boolean isOK() {
		return result == GLOBAL.OK;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "Result [result=" + result + ", desc=" + desc + "]";
	}
}
