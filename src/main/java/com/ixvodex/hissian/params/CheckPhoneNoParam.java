/*
 * Collects the fields of a phone-number check request: the number, a code and its encrypted form,
 * device tokens and id, phone type, version, channel id and a nested PhoneParam. It only has
 * getters and setters. Nothing ties phoneNo to mobile or code to encryptCode, so callers decide
 * which of them to fill.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

/**
 * Unlike most params here it has no toString override, so printing it shows only the class name
 * and hash code.
 */
public class CheckPhoneNoParam implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String phoneNo;
	private String code;
	private String mobile;
	private String deviceToken;
	private String umDeviceToken;
	private String phoneType;
	private String deviceId;
	private String version;
	
	/**
	 * The setter stores the given PhoneParam reference as is, so later changes made to that object
	 * are visible through this one.
	 */
	private PhoneParam phoneParam;
	private String encryptCode;

	private String channelId;
	

	public String getChannelId() {
        return channelId;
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

	public String getEncryptCode() {
        return encryptCode;
    }

    public String getMobile() {
		return mobile;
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

	public String getUmDeviceToken() {
		return umDeviceToken;
	}

	public String getVersion() {
		return version;
	}

    public void setChannelId(String channelId) {
        this.channelId = channelId;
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

    public void setEncryptCode(String encryptCode) {
        this.encryptCode = encryptCode;
    }

    public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public void setUmDeviceToken(String umDeviceToken) {
		this.umDeviceToken = umDeviceToken;
	}

	public void setVersion(String version) {
		this.version = version;
	}


}
