/*
 * Holds one claimant's row in a red packet listing: the packet id, user id, name, photo, sex, a
 * Long timetag, coin and cash amounts, a luck value and a type code. It implements Serializable
 * directly instead of extending BaseData, so it carries no success or description state. Every
 * method is a plain accessor except toString.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class ObtainRedPkgItem implements Serializable{
	
    private static final long serialVersionUID = 1L;
    private String redPkgId;// 红包Id
	private Integer userId;//蜜友ID
	private String name;// 蜜友名字
	private String photo;//蜜友头像
	private String sex;//蜜友性别
	private Long timetag; //红包接收时间
	private Long coin;//蜜豆
	/**
	 * Nullable Integer whose allowed values are not defined in this class, and the same holds for
	 * type.
	 */
	private Integer luck;//拼手气
	private Integer type;
	private Double cash;

	public Double getCash() {
		return cash;
	}

	public Long getCoin() {
		return coin;
	}

	public Integer getLuck() {
		return luck;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getRedPkgId() {
		return redPkgId;
	}

	public String getSex() {
		return sex;
	}

	public Long getTimetag() {
		return timetag;
	}

	public Integer getType() {
		return type;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setCash(Double cash) {
		this.cash = cash;
	}

	public void setCoin(Long coin) {
		this.coin = coin;
	}

	public void setLuck(Integer luck) {
		this.luck = luck;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setRedPkgId(String redPkgId) {
		this.redPkgId = redPkgId;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTimetag(Long timetag) {
		this.timetag = timetag;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// Prints every field except cash, so two rows that differ only in cash give the same text.
		return "ObtainRedPkgItem [redPkgId=" + redPkgId + ", userId=" + userId + ", name=" + name + ", photo=" + photo + ", sex=" + sex + ", timetag=" + timetag + ", coin=" + coin + ", luck=" + luck + ", type=" + type + "]";
	}

	
	
}
