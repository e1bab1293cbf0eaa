/*
 * Describes one purchasable package: its id, quantity, price, unit and type, plus iosInnerGoodsId
 * and iosInnerUserAmount, which are held separately from money. It is Serializable but not a Base
 * result, so it carries no success flag. Every field is boxed and stays null until it is set.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

/**
 * 购买点数据
 *
 */
public class BuyPointData implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 点主键
	 */
	private Integer id ;

	/**
	 * 点数量
	 */
	private Long points ;
	
	/**
	 * 充值类型，点还是乐币
	 */
	private Integer type;

	/**
	 * 点价格
	 */
	private Double money ;

	/**
	 * 单位
	 */
	private String units ;
	
	/**
	 * Stored independently of money; nothing in this class keeps the two amounts consistent.
	 */
	private String iosInnerGoodsId;
	private Double iosInnerUserAmount; 

	public BuyPointData () {}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getIosInnerGoodsId() {
		return iosInnerGoodsId;
	}

	public void setIosInnerGoodsId(String iosInnerGoodsId) {
		this.iosInnerGoodsId = iosInnerGoodsId;
	}

	public Double getIosInnerUserAmount() {
		return iosInnerUserAmount;
	}

	public void setIosInnerUserAmount(Double iosInnerUserAmount) {
		this.iosInnerUserAmount = iosInnerUserAmount;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}


}
