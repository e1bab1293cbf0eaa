/*
 * Carries the input for addCashOrder. It has the same shape as AccountCashExchangeOrderParam,
 * except that it names a cashTicketId where that class names a cashExchangeCfgId. All fields are
 * nullable and none is checked here.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class CashOrderParam implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Integer orderId;
	private Integer cashTicketId;
	private String receiverName;
	private String receiverPhone;
	private Integer accountType;
	private String account;
	
	public String getAccount() {
		return account;
	}
	public Integer getAccountType() {
		return accountType;
	}
	public Integer getCashTicketId() {
		return cashTicketId;
	}
	public Integer getOrderId() {
		return orderId;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public String getReceiverPhone() {
		return receiverPhone;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setAccountType(Integer accountType) {
		this.accountType = accountType;
	}
	public void setCashTicketId(Integer cashTicketId) {
		this.cashTicketId = cashTicketId;
	}
	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}
	/**
	 * Lists all six fields in declaration order, receiver phone and account included; a null field
	 * prints as the text null.
	 */
	@Override
	public String toString() {
		return "CashOrderParam [orderId=" + orderId + ", cashTicketId="
				+ cashTicketId + ", receiverName=" + receiverName
				+ ", receiverPhone=" + receiverPhone + ", accountType="
				+ accountType + ", account=" + account + "]";
	}
	
	

}
