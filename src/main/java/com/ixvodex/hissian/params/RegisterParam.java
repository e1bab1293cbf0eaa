/*
 * Carries a registration request. The account data (phone, password, code, name and sex) also has
 * getters, while userId, phoneType, the device token, version and channel are write-only here.
 * Every field is a boxed Integer or a String, so any field left unset is null rather than a
 * default value.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class RegisterParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer userId;
	private String phone;
	private String password;
	private String code;
	private String name;
	private String sex;
	private String phoneType;
	/**
	 * umDeviceToken holds a token string set by the caller, and nothing in this class checks or
	 * formats it.
	 */
	private String umDeviceToken;
	private String version;
	private String channel;

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public void setUmDeviceToken(String umDeviceToken) {
		this.umDeviceToken = umDeviceToken;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
