/*
 * Describes a red packet claimed by one user: the packet id, the user's id, name, photo, sex and
 * vip fields, a timetag, an amount held in both a Long coin field and a Double cash field, and a
 * list of ObtainRedPkgItem details. It extends BaseData and adds only accessors and a toString
 * that ends with BaseData's own output.
 */
package com.ixvodex.hissian.result;

import java.util.List;

public class ObtainCashRedPkgData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String redPkgId;
	private Integer userId;
	private String userName;
	private String userPhoto;
	private String sex;
	private Integer vip;
	private Integer vipLevel;
	/**
	 * Long here, while MsgCenterData keeps its timetag as a String, and the unit is not fixed by
	 * this class.
	 */
	private Long timetag;
	/**
	 * coin and cash are separate fields with no conversion between them here, so setting one never
	 * changes the other.
	 */
	private Long coin;
	private Double cash;
	/**
	 * Each entry carries its own redPkgId, and nothing here checks that those ids match this
	 * object's redPkgId.
	 */
	private List<ObtainRedPkgItem> details;

	public Double getCash() {
		return cash;
	}

	public Long getCoin() {
		return coin;
	}

	public List<ObtainRedPkgItem> getDetails() {
		return details;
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

	public Integer getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public Integer getVip() {
		return vip;
	}

	public Integer getVipLevel() {
		return vipLevel;
	}

	public void setCash(Double cash) {
		this.cash = cash;
	}

	public void setCoin(Long coin) {
		this.coin = coin;
	}

	public void setDetails(List<ObtainRedPkgItem> details) {
		this.details = details;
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

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

	public void setVipLevel(Integer vipLevel) {
		this.vipLevel = vipLevel;
	}

	@Override
	public String toString() {
		// details prints through ObtainRedPkgItem.toString, which leaves out each item's cash, and
		// super.toString adds the BaseData fields at the end.
		return "ObtainCashRedPkgData [redPkgId=" + redPkgId + ", userId="
				+ userId + ", userName=" + userName + ", userPhoto="
				+ userPhoto + ", sex=" + sex + ", vip=" + vip + ", vipLevel="
				+ vipLevel + ", timetag=" + timetag + ", coin=" + coin
				+ ", cash=" + cash + ", details=" + details + ", toString()="
				+ super.toString() + "]";
	}
	
	
}
