/*
 * Carries a third-party social login from the phone client: the platform account id, nickname, sex
 * and photo, an access token and secret, a separate weixinOpenId, and the same device, version,
 * channel, push token, parent mobile and PhoneParam fields that LoginParam uses. weiboType chooses
 * the platform, and weiboId holds the account id from whichever platform that names. The class has
 * only accessors and a toString, so nothing is validated here.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

/**
 * 微博登录参数
 * 
 */
public class WeiboParam implements Serializable {
	
    private static final long serialVersionUID = 1L;
    /**
     * Despite the name, this holds the account id for any of the platforms listed under weiboType,
     * not only the first.
     */
    private String weiboId; //微博id
    private String name; //微博昵称
    private String sex; //微博性别   
    private String photo; //微博头像
    /**
     * Boxed, so a missing type reads as null rather than 0, which would select the first platform.
     */
    private Integer weiboType;//微博类型0微博,1qq,2微信
    private String secret; //秘钥
    private String token; //令牌
    private String phoneType;
    private String deviceToken;
    private String deviceId;
    private String version; //版本号
    /**
     * Boxed like weiboType, so a null status is neither of the two listed states.
     */
    private Integer status; //微博状态 1正常   0冻结
    private String channel; //推广渠道
    /**
     * Pairs with mobile below; neither is checked for format here.
     */
    private String encryptCode;//以后家长手机号验证码
    /**
     * Kept apart from deviceToken; both are plain strings and may be null independently.
     */
    private String umDeviceToken;//友盟推送使用推送id
    private String mobile;//以后家长手机号
    /**
     * Separate from weiboId, so one login can carry both a platform account id and this open id.
     */
    private String weixinOpenId;
    /**
     * Nested device details, the same PhoneParam type that LoginParam and RegisNewParam carry.
     */
    private PhoneParam phoneParam;

    public String getChannel() {
        return channel;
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

    public String getName() {
        return name;
    }

    public PhoneParam getPhoneParam() {
        return phoneParam;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSecret() {
        return secret;
    }

    public String getSex() {
        return sex;
    }

    public Integer getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUmDeviceToken() {
        return umDeviceToken;
    }

    public String getVersion() {
        return version;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public Integer getWeiboType() {
        return weiboType;
    }

    public String getWeixinOpenId() {
        return weixinOpenId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneParam(PhoneParam phoneParam) {
        this.phoneParam = phoneParam;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUmDeviceToken(String umDeviceToken) {
        this.umDeviceToken = umDeviceToken;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public void setWeiboType(Integer weiboType) {
        this.weiboType = weiboType;
    }

    public void setWeixinOpenId(String weixinOpenId) {
        this.weixinOpenId = weixinOpenId;
    }

	/**
	 * Prints all eighteen fields, expanding phoneParam through PhoneParam's own toString.
	 */
	@Override
	public String toString() {
		return "WeiboParam [weiboId=" + weiboId + ", name=" + name + ", sex="
				+ sex + ", photo=" + photo + ", weiboType=" + weiboType
				+ ", secret=" + secret + ", token=" + token + ", phoneType="
				+ phoneType + ", deviceToken=" + deviceToken + ", deviceId="
				+ deviceId + ", version=" + version + ", status=" + status
				+ ", channel=" + channel + ", encryptCode=" + encryptCode
				+ ", umDeviceToken=" + umDeviceToken + ", mobile=" + mobile
				+ ", weixinOpenId=" + weixinOpenId + ", phoneParam="
				+ phoneParam + "]";
	}
    
    
}
