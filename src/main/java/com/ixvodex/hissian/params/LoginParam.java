/*
 * Carries what a phone client sends to log in: account and password, device identifiers, app
 * version, install channel, a parent mobile number with its encrypted form, and a nested
 * PhoneParam with hardware details. It is a plain serializable bean with only getters and setters,
 * so no field is validated, defaulted or derived here, and any of them can be null.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

/**
 * 手机登录参数
 * 
 */
public class LoginParam implements Serializable {
	/**
	 * Fixed serial version, so data serialized before a field is added still deserializes;
	 * changing the number makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String account;//账户名
	private String password;//密码
	private PhoneParam phoneParam;//手机信息
	private String phoneType;//手机系统
	private String deviceToken;//手机标识
	private String deviceId;//设备id
	/**
	 * Boxed Integer, so an absent user id reads as null rather than 0, and unboxing it without a
	 * check throws.
	 */
	private Integer userId;//加密用户id
	private String umDeviceToken;
	private String version;//版本
	private String channelId;//li激活渠道
	private String mobile;//家长手机号
	private String encryptCode;//加密手机号
	/**
	 * Also boxed; this class defines no login type codes and accepts any integer or null.
	 */
	private Integer loginType;//登陆类型
	public String getAccount() {
		return account;
	}
	public String getChannelId() {
		return channelId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getDeviceToken() {
		return deviceToken;
	}
	public String getEncryptCode() {
		return encryptCode;
	}
	public Integer getLoginType() {
		return loginType;
	}
	public String getMobile() {
		return mobile;
	}
	public String getPassword() {
		return password;
	}
	public PhoneParam getPhoneParam() {
		return phoneParam;
	}
	public String getPhoneType() {
		return phoneType;
	}
	public String getUmDeviceToken() {
		return umDeviceToken;
	}
	public Integer getUserId() {
		return userId;
	}
	public String getVersion() {
		return version;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public void setEncryptCode(String encryptCode) {
		this.encryptCode = encryptCode;
	}
	public void setLoginType(Integer loginType) {
		this.loginType = loginType;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPhoneParam(PhoneParam phoneParam) {
		this.phoneParam = phoneParam;
	}
	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
	public void setUmDeviceToken(String umDeviceToken) {
		this.umDeviceToken = umDeviceToken;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}
