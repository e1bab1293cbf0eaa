/*
 * Serializable VIP purchase entry with prices, display text, an icon and a time with its unit; it
 * can nest further BuyVipData entries as privItems.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;
import java.util.List;

public class BuyVipData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String actName;
	private String buttonTxt;
	/**
	 * discountPrice is a Double while price and oldPrice are Integers, so only the discount can
	 * carry a fraction.
	 */
	private Double discountPrice;
	private String icon;
	private Integer oldPrice;
	private Integer price;
	/**
	 * privItems reuses this type, so entries can form a tree; it has no setter, so a fresh
	 * instance returns null from getPrivItems.
	 */
	private List<BuyVipData> privItems;
	private Integer time;
	private Integer type;
	private String unit;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getButtonTxt() {
		return buttonTxt;
	}

	public Double getDiscountPrice() {
		return discountPrice;
	}

	public String getIcon() {
		return icon;
	}

	public Integer getOldPrice() {
		return oldPrice;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public List<BuyVipData> getPrivItems() {
		return privItems;
	}

	public Integer getTime() {
		return time;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
