/*
 * Carries an appeal: the user id, a phone number, the text content and a nested PhoneParam, each
 * set through its setter. Any field left unset stays null when the object is serialized.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class AppealParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer userId;
	private String phoneNo;
	private String content;
	private PhoneParam phoneParam;

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPhoneParam(PhoneParam phoneParam) {
		this.phoneParam = phoneParam;
	}
}
