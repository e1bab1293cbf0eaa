/*
 * Serializable notification payload on top of BaseData, carrying a received-message value, VIP
 * flag, VIP number, level and time, and a remaining point balance.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class ChatNotifyData extends  BaseData implements Serializable  {

	private static final long serialVersionUID = 1L;

	private Integer recvMsg;

	/**
	 * Separate from vip below: setVip(boolean) writes this flag, setVip(Integer) writes vip.
	 */
	private boolean isVip;
	
	private Integer vip;
	

	private Integer vipLevel;

	private Long vipTime;
	
	private Long remainPoint;

	public Integer getRecvMsg() {
		return recvMsg;
	}

	public Long getRemainPoint() {
		return remainPoint;
	}

	public Integer getVip() {
		return vip;
	}

	public Integer getVipLevel() {
		return vipLevel;
	}

	public Long getVipTime() {
		return vipTime;
	}


	public boolean isVip() {
		return isVip;
	}

	public void setRecvMsg(Integer recvMsg) {
		this.recvMsg = recvMsg;
	}

	public void setRemainPoint(Long remainPoint) {
		this.remainPoint = remainPoint;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public void setVipLevel(Integer vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setVipTime(Long vipTime) {
		this.vipTime = vipTime;
	}

	@Override
	public String toString() {
		// Appends BaseData's own toString after the local fields, so the output also shows
		// whatever the parent prints.
		return "ChatNotifyData [recvMsg=" + recvMsg + ", isVip=" + isVip
				+ ", vip=" + vip + ", vipLevel=" + vipLevel + ", vipTime="
				+ vipTime + ", remainPoint=" + remainPoint + ", toString()="
				+ super.toString() + "]";
	}

	

	
	
}
