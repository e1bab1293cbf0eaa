/*
 * Serializable record for one prize entry, with plain getters and setters and no logic. It does
 * not extend BaseData, so it carries none of that class's fields.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class PrizeData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;
	private String about;
	private String details;
	private String picture;
	private String provider;
	/**
	 * The primitive numbers (points, price, qty, userPoints, type) default to 0 when unset, so a 0
	 * cannot be told apart from a missing value. The boxed id and time fields stay null instead.
	 */
	private long points;
	private int price;
	private int qty;
	/**
	 * startTime and endTime are boxed Long, so either bound may be absent as null. Nothing here
	 * checks that startTime comes before endTime.
	 */
	private Long startTime;
	private Long endTime;
	private long userPoints;
	private int type;
	private String units;
	public String getAbout() {
		return about;
	}
	public String getDetails() {
		return details;
	}
	public Long getEndTime() {
		return endTime;
	}
	public Integer getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPicture() {
		return picture;
	}
	public long getPoints() {
		return points;
	}
	public int getPrice() {
		return price;
	}
	public String getProvider() {
		return provider;
	}
	public int getQty() {
		return qty;
	}
	public Long getStartTime() {
		return startTime;
	}
	
	public int getType() {
		return type;
	}
	public String getUnits() {
		return units;
	}
	public long getUserPoints() {
		return userPoints;
	}
	public void setAbout(String about) {
		this.about = about;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setPoints(long points) {
		this.points = points;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public void setQty(int qty) {
		this.qty = qty;
	}
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	public void setUnits(String units) {
		this.units = units;
	}
	public void setUserPoints(long userPoints) {
		this.userPoints = userPoints;
	}
}
