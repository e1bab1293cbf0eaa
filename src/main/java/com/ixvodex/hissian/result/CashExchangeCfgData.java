/*
 * Serializable record of one exchange option: the balance a player's account must hold, the amount
 * given, a name, a picture and an id.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

/**
 * 兑换配置信息
 */
public class CashExchangeCfgData implements Serializable{
	/**
	 * Declared explicitly so the serialization identity does not rest on the computed default.
	 */
	private static final long serialVersionUID = 1L;
	private Integer id;// 兑换id
	private Double accountCash;// 玩家账户需要金额
	private Double money;// 兑换金额
	private String name;// 兑换名称
	private String picture;// 兑换图片
	
	public CashExchangeCfgData(){}
	
	/**
	 * Leaves id, name and picture null; they are filled later through the setters.
	 */
	public CashExchangeCfgData(Double accountCash, Double money) {
		this.accountCash = accountCash;
		this.money = money;
	}
	
	/**
	 * Only id and picture remain null here.
	 */
	public CashExchangeCfgData(Double accountCash, Double money, String name) {
		this.accountCash = accountCash;
		this.money = money;
		this.name = name;
	}

	public Double getAccountCash() {
		return accountCash;
	}

	public Integer getId() {
		return id;
	}

	public Double getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}
	
	public String getPicture() {
		return picture;
	}

	public void setAccountCash(Double accountCash) {
		this.accountCash = accountCash;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setPicture(String picture) {
		this.picture = picture;
	}
}
