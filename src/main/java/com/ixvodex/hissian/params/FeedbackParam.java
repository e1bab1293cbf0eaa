/*
 * Carries a feedback message: device details as a nested PhoneParam, the mobile number, the
 * channel, a message type and text, and a width and a height. msgType is the only field with a
 * getter; the rest are write-only in this class and stay null until set.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class FeedbackParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private PhoneParam phoneParam;
	private String mobile;
	private String channel;
	private Integer msgType;
	private String msgContext;
	private Integer width;
	private Integer height;

	public void setPhoneParam(PhoneParam phoneParam) {
		this.phoneParam = phoneParam;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}

	public void setMsgContext(String msgContext) {
		this.msgContext = msgContext;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}
}
