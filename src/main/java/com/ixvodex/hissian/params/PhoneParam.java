/*
 * Holds the client phone's hardware and network identifiers: two IMEI slots, MAC address, IMSI,
 * Android id and hardware serial, the login IP and a guid. LoginParam, RegisNewParam and
 * WeiboParam each nest one of these. It has no logic beyond accessors and a toString that prints
 * all eight fields.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

/**
 * 手机信息
 * 
 */
public class PhoneParam implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Two IMEI fields let a device report one per slot; either may be null when the client sends
	 * only one or none.
	 */
	private String phoneImei1;
	private String phoneImei2;
	private String phoneMac;
	private String imsi;
	private String androidId;//安卓序列号
	private String androidSn;//安卓硬件序列号
	private String clientAddr;//登录的ip地址
	private String guid;
	public String getAndroidId() {
		return androidId;
	}
	public String getAndroidSn() {
		return androidSn;
	}
	public String getClientAddr() {
		return clientAddr;
	}
	public String getGuid() {
		return guid;
	}
	public String getImsi() {
		return imsi;
	}
	public String getPhoneImei1() {
		return phoneImei1;
	}
	public String getPhoneImei2() {
		return phoneImei2;
	}
	public String getPhoneMac() {
		return phoneMac;
	}
	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}
	public void setAndroidSn(String androidSn) {
		this.androidSn = androidSn;
	}
	public void setClientAddr(String clientAddr) {
		this.clientAddr = clientAddr;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public void setPhoneImei1(String phoneImei1) {
		this.phoneImei1 = phoneImei1;
	}
	public void setPhoneImei2(String phoneImei2) {
		this.phoneImei2 = phoneImei2;
	}
	public void setPhoneMac(String phoneMac) {
		this.phoneMac = phoneMac;
	}
	@Override
	public String toString() {
		return "PhoneParam [phoneImei1=" + phoneImei1 + ", phoneImei2="
				+ phoneImei2 + ", phoneMac=" + phoneMac + ", imsi=" + imsi
				+ ", androidId=" + androidId + ", androidSn=" + androidSn
				+ ", clientAddr=" + clientAddr + ", guid=" + guid + "]";
	}
}
