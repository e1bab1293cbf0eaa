/*
 * Carries a verification-code request for IVerifyCodeAction: an id, the code, phone, password, a
 * type, and switchOnCallSetting as an Integer. Only setters exist, and unset fields stay null.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class CodeParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String code;
	private String phone;
	private String password;
	private Integer type;
	private Integer switchOnCallSetting;

	public void setId(Integer id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setSwitchOnCallSetting(Integer switchOnCallSetting) {
		this.switchOnCallSetting = switchOnCallSetting;
	}
}
