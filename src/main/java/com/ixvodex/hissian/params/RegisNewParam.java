/*
 * Carries a new account registration from a phone: nickname, birthday, sex, the phone number with
 * its verification code, and the same device, version, channel and PhoneParam fields a login
 * sends. It performs no checks, so any field may be null or empty.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

/**
 * 注册新参数
 * 
 */
public class RegisNewParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;//昵称
	/**
	 * A Long, so the birth date travels as a number rather than a formatted string; this class
	 * does not fix its unit.
	 */
	private Long birthday;//出生年月
	private String umDeviceToken;
	private String version;//版本
	private String sex;//性别
	/**
	 * Holds the same activation channel that LoginParam keeps in channelId; the two classes use
	 * different names for it.
	 */
	private String channel;//li激活渠道
	private String phoneType;//手机系统
	private String deviceToken;//手机标识
	private String deviceId;//设备id
	private PhoneParam phoneParam;//手机信息
	private String phoneNo;//手机号
	/**
	 * toString prints this code in full, together with phoneNo and every other field, including
	 * the nested PhoneParam.
	 */
	private String code;//手机验证码
	public Long getBirthday() {
		return birthday;
	}
	public String getChannel() {
		return channel;
	}
	public String getCode() {
		return code;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getDeviceToken() {
		return deviceToken;
	}
	public String getName() {
		return name;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public PhoneParam getPhoneParam() {
		return phoneParam;
	}
	public String getPhoneType() {
		return phoneType;
	}
	public String getSex() {
		return sex;
	}
	public String getUmDeviceToken() {
		return umDeviceToken;
	}
	public String getVersion() {
		return version;
	}
	public void setBirthday(Long birthday) {
		this.birthday = birthday;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public void setPhoneParam(PhoneParam phoneParam) {
		this.phoneParam = phoneParam;
	}
	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setUmDeviceToken(String umDeviceToken) {
		this.umDeviceToken = umDeviceToken;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	@Override
	public String toString() {
		return "RegisNewParam [name=" + name + ", birthday=" + birthday
				+ ", umDeviceToken=" + umDeviceToken + ", sex=" + sex
				+ ", channel=" + channel + ", version=" + version
				+ ", phoneType=" + phoneType + ", deviceToken=" + deviceToken
				+ ", deviceId=" + deviceId + ", phoneParam=" + phoneParam
				+ ", phoneNo=" + phoneNo + ", code=" + code + "]";
	}
}
