/*
 * Carries the input for addAccountCashExchangeOrder: an order id, the chosen cashExchangeCfgId,
 * the receiver's name and phone, and an account with its accountType. Each is a plain nullable
 * field with a getter and setter, and nothing here checks or links them.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class AccountCashExchangeOrderParam implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Integer orderId;
	private Integer cashExchangeCfgId;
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
	public Integer getCashExchangeCfgId() {
		return cashExchangeCfgId;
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
	public void setCashExchangeCfgId(Integer cashExchangeCfgId) {
		this.cashExchangeCfgId = cashExchangeCfgId;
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
	 * Prints all six fields in declaration order, phone and account included, so any code that
	 * logs this object writes those values as they are; a null field shows as the text null.
	 */
	@Override
	public String toString() {
		return "AccountCashExchangeOrderParam [orderId=" + orderId
				+ ", cashExchangeCfgId=" + cashExchangeCfgId
				+ ", receiverName=" + receiverName + ", receiverPhone="
				+ receiverPhone + ", accountType=" + accountType + ", account="
				+ account + "]";
	}
	
	

}
