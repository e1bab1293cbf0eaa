/*
 * Serializable carrier for one order record: plain fields set through setters and read back
 * through getters, with no validation or logic between them. The fields are independent, so
 * callers may set them in any order. The boxed fields stay null until set, while points, timetag
 * and status start at 0.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class OrderData implements Serializable {
	
	/**
	 * Fixed at 1 so serialized forms stay readable after compatible field changes; changing it
	 * makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The boxed Integer fields stay null until set, so a reader can tell an unset value from 0;
	 * the primitive fields below cannot make that distinction.
	 */
	private Integer orderId;
	private Integer orderType;
	private String reason; 
	private String prizeName;
	private String picture;
	/**
	 * Primitive long, so an unset value reads as 0 rather than null.
	 */
	private long points;
	private long timetag;// 时间	
	private int status;  //状态 
	private Integer userId;
	private Integer accountType; // 账号类型
	private String account; // 账号	
	private String receiver; // 收货人	
	private String recPhone; // 收货人手机号	
	private String address; // 收货地址
	public String getAccount() {
		return account;
	}
	public Integer getAccountType() {
		return accountType;
	}
	public String getAddress() {
		return address;
	}
	public Integer getOrderId() {
		return orderId;
	}
	public Integer getOrderType() {
		return orderType;
	}
	public String getPicture() {
		return picture;
	}
	public long getPoints() {
		return points;
	}
	public String getPrizeName() {
		return prizeName;
	}
	public String getReason() {
		return reason;
	}
	public String getRecPhone() {
		return recPhone;
	}
	public String getReceiver() {
		return receiver;
	}
	public int getStatus() {
		return status;
	}
	public long getTimetag() {
		return timetag;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setAccountType(Integer accountType) {
		this.accountType = accountType;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}
	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setPoints(long points) {
		this.points = points;
	}
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setRecPhone(String recPhone) {
		this.recPhone = recPhone;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTimetag(long timetag) {
		this.timetag = timetag;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	
}
