/*
 * Settings result extending BaseData with frdType, pings, pingStart and pingEnd as Short, recvMsg
 * and switchCall as Integer, and a read-only Long remainPoint.
 */
package com.ixvodex.hissian.result;

public class SettingData extends BaseData {
	private static final long serialVersionUID = 1L;
	/**
	 * These four are Short while SettingParam declares the same names as Integer, so moving values
	 * between them needs a conversion, and values above 32767 would not fit here.
	 */
	private Short frdType;
	private Short pings;
	private Short pingStart;
	private Short pingEnd;
	private Integer recvMsg;
	private Integer switchCall;
	private Long remainPoint;

	public Short getFrdType() {
		return frdType;
	}

	public void setFrdType(Short frdType) {
		this.frdType = frdType;
	}

	public Short getPings() {
		return pings;
	}

	public void setPings(Short pings) {
		this.pings = pings;
	}

	public Short getPingStart() {
		return pingStart;
	}

	public void setPingStart(Short pingStart) {
		this.pingStart = pingStart;
	}

	public Short getPingEnd() {
		return pingEnd;
	}

	public void setPingEnd(Short pingEnd) {
		this.pingEnd = pingEnd;
	}

	public Integer getRecvMsg() {
		return recvMsg;
	}

	public void setRecvMsg(Integer recvMsg) {
		this.recvMsg = recvMsg;
	}

	public Integer getSwitchCall() {
		return switchCall;
	}

	public void setSwitchCall(Integer switchCall) {
		this.switchCall = switchCall;
	}

	public Long getRemainPoint() {
		return remainPoint;
	}
}
