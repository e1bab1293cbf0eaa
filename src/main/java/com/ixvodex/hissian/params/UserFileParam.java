/*
 * Serializable holder of profile fields: ten strings (sign, name, sex, birthday, two province/city
 * pairs, college, company) and two Short codes, all with setters only.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class UserFileParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sign;
	private String name;
	private String sex;
	/**
	 * birthday is kept as a String, so it holds whatever text the caller passes; no parsing
	 * happens here.
	 */
	private String birthday;
	private Short marriage;
	private Short vocation;
	private String province;
	private String city;
	/**
	 * homeProv and homeCity form a second province/city pair beside province and city, set
	 * independently of them.
	 */
	private String homeProv;
	private String homeCity;
	private String college;
	private String company;

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setMarriage(Short marriage) {
		this.marriage = marriage;
	}

	public void setVocation(Short vocation) {
		this.vocation = vocation;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setHomeProv(String homeProv) {
		this.homeProv = homeProv;
	}

	public void setHomeCity(String homeCity) {
		this.homeCity = homeCity;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
