/*
 * Serializable holder for a push message's type, user id, time, content and sound; only type and
 * userId have accessors, and toString prints all five.
 */
package com.cybero.sns.android.anywhered.push;

import java.io.Serializable;

public class PushData implements Serializable {

	private String type;// 类型

	/**
	 * A boxed Integer, so it is null until setUserId assigns a value.
	 */
	private Integer userId;// 用户ID

	private String time;

	private String content;

	private String sound;

	public Integer getUserId() {
		return this.userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setType(String str) {
		this.type = str;
	}

	public String getType() {
		return this.type;
	}

	@Override
	public String toString() {
		return "PushData [type=" + type + ", userId=" + userId + ", time=" + time + ", content=" + content + ", sound="
				+ sound + "]";
	}

}
