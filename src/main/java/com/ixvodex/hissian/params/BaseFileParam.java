/*
 * Holds the basic profile fields of a user file: name, signature, birthday, body and background
 * attributes, home and living place, and contact handles. FileParam nests it beside HabitFileParam
 * and LeobudFileParam. Every field is boxed or a String, so any of them can be null, and each
 * getter returns exactly what was set, with no checks or defaults.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class BaseFileParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String sign;
	/**
	 * Audio has a getter but no setter in this class, so an instance filled only through setters
	 * keeps it null.
	 */
	private String audio;
	/**
	 * Birthday is a boxed Long, so an unset birthday is null, and unboxing it straight into a long
	 * would throw a NullPointerException.
	 */
	private Long birthday;
	/**
	 * From here down to blood the attributes are boxed Shorts: null means not set, which a
	 * primitive short cannot express, and values outside -32768..32767 fit only after an explicit
	 * narrowing cast.
	 */
	private Short avoirdupois;
	private Short stature;
	private Short education;
	private Short vocation;
	private Short workMoney;
	private Short marital;
	private Short house;
	private Short favorite;
	private Short blood;
	private String college;
	/**
	 * Home and living place are each split into a province string and a city string that are set
	 * independently, so nothing here keeps a city consistent with its province.
	 */
	private String homeProv;
	private String homeCity;
	private String liveProv;
	private String liveCity;
	private String phone;
	private String qq;
	private String weixin;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAudio() {
		return audio;
	}

	public Long getBirthday() {
		return birthday;
	}

	public void setBirthday(Long birthday) {
		this.birthday = birthday;
	}

	public Short getAvoirdupois() {
		return avoirdupois;
	}

	public void setAvoirdupois(Short avoirdupois) {
		this.avoirdupois = avoirdupois;
	}

	public Short getStature() {
		return stature;
	}

	public void setStature(Short stature) {
		this.stature = stature;
	}

	public Short getEducation() {
		return education;
	}

	public void setEducation(Short education) {
		this.education = education;
	}

	public Short getVocation() {
		return vocation;
	}

	public void setVocation(Short vocation) {
		this.vocation = vocation;
	}

	public Short getWorkMoney() {
		return workMoney;
	}

	public void setWorkMoney(Short workMoney) {
		this.workMoney = workMoney;
	}

	public Short getMarital() {
		return marital;
	}

	public void setMarital(Short marital) {
		this.marital = marital;
	}

	public Short getHouse() {
		return house;
	}

	public void setHouse(Short house) {
		this.house = house;
	}

	public Short getFavorite() {
		return favorite;
	}

	public void setFavorite(Short favorite) {
		this.favorite = favorite;
	}

	public Short getBlood() {
		return blood;
	}

	public void setBlood(Short blood) {
		this.blood = blood;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getHomeProv() {
		return homeProv;
	}

	public void setHomeProv(String homeProv) {
		this.homeProv = homeProv;
	}

	public String getHomeCity() {
		return homeCity;
	}

	public void setHomeCity(String homeCity) {
		this.homeCity = homeCity;
	}

	public String getLiveProv() {
		return liveProv;
	}

	public void setLiveProv(String liveProv) {
		this.liveProv = liveProv;
	}

	public String getLiveCity() {
		return liveCity;
	}

	public void setLiveCity(String liveCity) {
		this.liveCity = liveCity;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
}
