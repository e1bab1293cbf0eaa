/*
 * Carries one message-center entry on top of BaseData: a type string, a user id and name, content,
 * a timetag string and an actId. toString reports only isSuccess and desc, which it reaches from
 * BaseData, and none of the entry's own values.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class MsgCenterData extends BaseData implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer getActId() {
		return actId;
	}

	public String getContent() {
		return content;
	}

	public String getTimetag() {
		return timetag;
	}

	public String getType() {
		return type;
	}

	public Integer getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setActId(Integer actId) {
		this.actId = actId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTimetag(String timetag) {
		this.timetag = timetag;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		// isSuccess and desc are not declared in this class, so they come from BaseData and must
		// be visible to subclasses. The output is the two values split by a tab, for example
		// "true\tok".
		return isSuccess + "\t" + desc;
	}

	private String type;// 消息类型
	private Integer userId;// 蜜友ID
	private String userName;// 蜜友名字
	private String content;// 消息内容
	/**
	 * Kept as a String here, while ObtainRedPkgItem and ObtainCashRedPkgData keep timetag as a
	 * Long, so moving values between them needs a conversion.
	 */
	private String timetag;
	private Integer actId;
}
