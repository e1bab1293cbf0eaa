/*
 * Describes one call between users: who is called, sequence number, state, dial time, maximum
 * minutes and both phone numbers, plus scene and repeat settings. callScene and repeatCount are
 * primitive ints with defaults 0 and 1. Every other field is a wrapper or string that stays null
 * until set.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class HxCallParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private int callScene = 0;	//发起原因
	private String callId;
	private Integer calledUserId;
	private Integer seqNo;
	private String callState;
	private Long dialTime;
	/**
	 * A nullable Integer, so code reading it must handle an unset limit rather than unboxing it
	 * straight to int.
	 */
	private Integer maxMinutes;
	private String callerPhoneNo;	//主叫电话
	private String calledPhoneNo;	//被叫电话
	/**
	 * Per the inline note, 1 means a single call and 2 the other mode. The setter accepts any int
	 * without checking it.
	 */
	private int repeatCount = 1;	//用于被叫，默认为1：单呼；2：rtm
	/**
	 * Used only for testing per the inline note; null when unset.
	 */
	private Integer randomCallFailType;	//用于测试，随机失败类型
	
	public String getCallId() {
		return callId;
	}
	public int getCallScene() {
		return callScene;
	}
	public String getCallState() {
		return callState;
	}
	public String getCalledPhoneNo() {
		return calledPhoneNo;
	}
	public Integer getCalledUserId() {
		return calledUserId;
	}
	public String getCallerPhoneNo() {
		return callerPhoneNo;
	}
	public Long getDialTime() {
		return dialTime;
	}
	public Integer getMaxMinutes() {
		return maxMinutes;
	}
	public Integer getRandomCallFailType() {
		return randomCallFailType;
	}
	public int getRepeatCount() {
		return repeatCount;
	}
	public Integer getSeqNo() {
		return seqNo;
	}
	public void setCallId(String callId) {
		this.callId = callId;
	}
	public void setCallScene(int callScene) {
		this.callScene = callScene;
	}
	public void setCallState(String callState) {
		this.callState = callState;
	}
	public void setCalledPhoneNo(String calledPhoneNo) {
		this.calledPhoneNo = calledPhoneNo;
	}
	public void setCalledUserId(Integer calledUserId) {
		this.calledUserId = calledUserId;
	}
	public void setCallerPhoneNo(String callerPhoneNo) {
		this.callerPhoneNo = callerPhoneNo;
	}
	public void setDialTime(Long dialTime) {
		this.dialTime = dialTime;
	}
	public void setMaxMinutes(Integer maxMinutes) {
		this.maxMinutes = maxMinutes;
	}
	public void setRandomCallFailType(Integer randomCallFailType) {
		this.randomCallFailType = randomCallFailType;
	}
	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}
	public void setSeqNo(Integer seqNo) {
		this.seqNo = seqNo;
	}
	@Override
	public String toString() {
		return "HxCallParam [callScene=" + callScene + ", callId=" + callId
				+ ", calledUserId=" + calledUserId + ", seqNo=" + seqNo
				+ ", callState=" + callState + ", dialTime=" + dialTime
				+ ", maxMinutes=" + maxMinutes + ", callerPhoneNo="
				+ callerPhoneNo + ", calledPhoneNo=" + calledPhoneNo
				+ ", repeatCount=" + repeatCount + ", randomCallFailType="
				+ randomCallFailType + "]";
	}

	
}
