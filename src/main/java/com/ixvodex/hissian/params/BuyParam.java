/*
 * Bundles everything a purchase request can carry for generateOrders and buyVip: item id, money,
 * points, origin, card details and payment-channel flags. Most fields are nullable wrappers left
 * null unless set. Only goodsType is a primitive short that defaults to 0.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class BuyParam implements Serializable{
	private static final long serialVersionUID = 1L;
	private Integer id;//购买项目id
	/**
	 * money is a Double while amount below is an Integer, so one cannot be copied into the other
	 * without conversion.
	 */
	private Double money;
	private Long points;//积分
	private Integer origin;//来源
	private Integer fromUser;//order用户id
	private String cardNo;//卡信息
	private String cardPwd;//卡密码
	private Integer amount;//金额
	private String cardProvider;//营运商
	/**
	 * A short, not an enum, so any value fits. The inline note maps 0 to membership and 1 to
	 * coins, and nothing here rejects other values.
	 */
	private short goodsType = 0;//商品类型 : 0 会员  1 金币
	private Boolean ipayFlag;
	private Integer wxPay;
	/**
	 * Set to 1 for iOS in-app purchases per the inline note. As a nullable Integer it is null when
	 * unset, so code reading it must handle null before comparing.
	 */
	private Integer iosInnerPay;//如果是IOS内购，值为 1
	private String iosInnerProductId;//ios内购验证用product id
	
	public Integer getWxPay() {
		return wxPay;
	}
	public void setWxPay(Integer wxPay) {
		this.wxPay = wxPay;
	}
	public Boolean getIpayFlag() {
		return ipayFlag;
	}
	public void setIpayFlag(Boolean ipayFlag) {
		this.ipayFlag = ipayFlag;
	}
	public short getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(short goodsType) {
		this.goodsType = goodsType;
	}
	public Long getPoints() {
		return points;
	}
	public void setPoints(Long points) {
		this.points = points;
	}
	public Integer getOrigin() {
		return origin;
	}
	public void setOrigin(Integer origin) {
		this.origin = origin;
	}
	public Integer getFromUser() {
		return fromUser;
	}
	public void setFromUser(Integer fromUser) {
		this.fromUser = fromUser;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Double getMoney() {
		return money;
	}
	public void setMoney(Double money) {
		this.money = money;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getCardPwd() {
		return cardPwd;
	}
	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}
	public Integer getAmount() {
		return amount;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	public String getCardProvider() {
		return cardProvider;
	}
	public void setCardProvider(String cardProvider) {
		this.cardProvider = cardProvider;
	}
	public Integer getIosInnerPay() {
		return iosInnerPay;
	}
	public void setIosInnerPay(Integer iosInnerPay) {
		this.iosInnerPay = iosInnerPay;
	}
	public String getIosInnerProductId() {
		return iosInnerProductId;
	}
	public void setIosInnerProductId(String iosInnerProductId) {
		this.iosInnerProductId = iosInnerProductId;
	}
	@Override
	public String toString() {
		return "BuyParam [id=" + id + ", money=" + money + ", points="
				+ points + ", origin=" + origin + ", fromUser=" + fromUser
				+ ", cardNo=" + cardNo + ", cardPwd=" + cardPwd + ", amount="
				+ amount + ", cardProvider=" + cardProvider + ", goodsType="
				+ goodsType + ", ipayFlag=" + ipayFlag + ", wxPay=" + wxPay
				+ ", iosInnerPay=" + iosInnerPay + ", iosInnerProductId="
				+ iosInnerProductId + "]";
	}
	
	
}
