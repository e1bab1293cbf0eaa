/*
 * Describes a purchase order response: order id, points, money, purchase type, trade status and
 * payment parameters, on top of the BaseData result, error code and success flag. Fields are set
 * one by one through plain setters, with no checks between them.
 */
package com.ixvodex.hissian.result;

import java.util.Map;

public class BuyOrderData extends BaseData{

	private static final long serialVersionUID = 1L;
	
	private String orderId;
	
	private Long points;
	
	private Double money;
	
	/**
	 * This is a Short here, while BuyPointData.type is an Integer, so copying between them needs a
	 * conversion.
	 */
	private Short type;//0点，1乐币, 2,vip,addupVip10days
	
	//微信
	private Map<String,String> wxParamMap;
	
	//充值结果
	private Short tradeStatus;
	
	//异常错误码，也就是对应用户提示语
	private String payErrCode;
	
	//支付宝信息
	private String alipayInfo;
	private String alipayInfoCryptogram;
	

	public String getAlipayInfo() {
		return alipayInfo;
	}

	public void setAlipayInfo(String alipayInfo) {
		this.alipayInfo = alipayInfo;
	}

	public String getAlipayInfoCryptogram() {
		return alipayInfoCryptogram;
	}

	public void setAlipayInfoCryptogram(String alipayInfoCryptogram) {
		this.alipayInfoCryptogram = alipayInfoCryptogram;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public String getPayErrCode() {
		return payErrCode;
	}

	public void setPayErrCode(String payErrCode) {
		this.payErrCode = payErrCode;
	}

	public Short getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(Short tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Long getPoints() {
		return points;
	}

	public void setPoints(Long points) {
		this.points = points;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public Map<String,String> getWxParamMap() {
		return wxParamMap;
	}

	/**
	 * Keeps the caller's map rather than a copy, so later changes to it show in this order.
	 */
	public void setWxParamMap(Map<String,String> wxParamMap) {
		this.wxParamMap = wxParamMap;
	}
}
