/*
 * Input for iosInnerBuyVerify: a String order id, a verification code and an Integer
 * verifyEnvType, all null until set. The order id is a String, like getOrderStatus takes, not the
 * Integer ids that cancelOrder and prizeDetail use.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class IosInnerBuyVerifyParam implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String orderId;
	private String verifyCode;
	private Integer verifyEnvType;
	public String getOrderId() {
		return orderId;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public Integer getVerifyEnvType() {
		return verifyEnvType;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	public void setVerifyEnvType(Integer verifyEnvType) {
		this.verifyEnvType = verifyEnvType;
	}
	@Override
	public String toString() {
		return "IosInnerBuyVerifyParam [orderId=" + orderId + ", verifyCode="
				+ verifyCode + ", verifyEnvType=" + verifyEnvType + "]";
	}
	
}
