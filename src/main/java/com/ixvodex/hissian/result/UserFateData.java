/*
 * Serializable profile record with id, name, sex, photo, birthday, age, stature, province, city,
 * charms and type, each read and written through a plain accessor with no checks. Every field is
 * boxed or a String, so each stays null until its setter runs, and age is never derived from
 * birthday. toString prints every field but type.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class UserFateData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;
	private String sex;
	private String photo;
	private Long birthday;
	private Integer age;
	/**
	 * stature and type are Short; unboxing either one before it is set throws
	 * NullPointerException.
	 */
	private Short stature;
	private String province;
	private String city;
	private Long charms;
	private Short type;
	
	public Integer getAge() {
		return age;
	}
	public Long getBirthday() {
		return birthday;
	}
	public Long getCharms() {
		return charms;
	}
	public String getCity() {
		return city;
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
	public String getProvince() {
		return province;
	}
	public String getSex() {
		return sex;
	}
	public Short getStature() {
		return stature;
	}
	
	public Short getType() {
		return type;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public void setBirthday(Long birthday) {
		this.birthday = birthday;
	}
	public void setCharms(Long charms) {
		this.charms = charms;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setStature(Short stature) {
		this.stature = stature;
	}

	public void setType(Short type) {
		this.type = type;
	}
	/**
	 * type is left out, so two objects that differ only in type print the same string.
	 */
	@Override
	public String toString() {
		return "UserFateData [id=" + id + ", name=" + name + ", sex=" + sex
				+ ", photo=" + photo + ", birthday=" + birthday + ", age="
				+ age + ", stature=" + stature + ", province=" + province
				+ ", city=" + city + ", charms=" + charms + "]";
	}
	
}
