package com.ixvodex.msg.client.impl.chatroom;

import java.io.Serializable;

/**
 * The data of a chat-room login (cmd -4), sent as JSON.
 */
public class LoginRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickName;
	private String chatRoomId;
	private String sex;

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setChatRoomId(String chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
