/*
 * Serializable record of one user's charm ranking entry: id, name, age, sex, astrology, vocation,
 * photo, charm count and title, rank and VIP state. It holds values through getters and setters
 * and has no logic of its own.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class CharmData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer age;

	private Integer astrology;

	private String charmTitle;

	private Long charms;

	private Integer id;

	/**
	 * Primitive, so it reads false until set, while the boxed fields start as null.
	 */
	private boolean multiPhotos;

	private String name;
	// 用户照片
	private String photo;

	private Integer ranking;

	private String sex;
	
	/**
	 * Kept apart from the Integer vip field: setVip(boolean) and isVip use this flag, while
	 * setVip(Integer) and getVip use vip.
	 */
	private boolean isVip;
	
	private Integer vip;

	/**
	 * A Short, unlike the other numeric fields, so setVocation needs a short or Short value.
	 */
	private Short vocation;

	private Integer vipLevel;

	public Integer getAge() {
		return age;
	}

	public Integer getAstrology() {
		return astrology;
	}

	public String getCharmTitle() {
		return charmTitle;
	}

	public Long getCharms() {
		return charms;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public Integer getRanking() {
		return ranking;
	}

	public String getSex() {
		return sex;
	}

	public Integer getVip() {
		return vip;
	}

	public Integer getVipLevel() {
		return vipLevel;
	}

	public Short getVocation() {
		return vocation;
	}

	public boolean isMultiPhotos() {
		return multiPhotos;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public void setAstrology(Integer astrology) {
		this.astrology = astrology;
	}

	public void setCharmTitle(String charmTitle) {
		this.charmTitle = charmTitle;
	}

	public void setCharms(Long charms) {
		this.charms = charms;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setMultiPhotos(boolean multiPhotos) {
		this.multiPhotos = multiPhotos;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setRanking(Integer ranking) {
		this.ranking = ranking;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

	public void setVocation(Short vocation) {
		this.vocation = vocation;
	}

	public boolean isVip() {
		return isVip;
	}

	/**
	 * Overloads setVip(Integer): passing true or false sets this flag, passing a number sets vip,
	 * and the two are never synced.
	 */
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public void setVipLevel(Integer vipLevel) {
		this.vipLevel = vipLevel;
	}
	
}
