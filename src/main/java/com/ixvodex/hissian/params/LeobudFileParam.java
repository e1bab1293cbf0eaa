/*
 * Holds the Leobud part of a user's profile file: four boxed Short values (age, stature, education
 * and workMoney) and a prov string. FileParam nests it beside the base and habit parts, and each
 * value stays null until its setter runs.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class LeobudFileParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Short age;
	private Short stature;
	private Short education;
	private Short workMoney;
	private String prov;

	public Short getAge() {
		return age;
	}

	public void setAge(Short age) {
		this.age = age;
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

	public Short getWorkMoney() {
		return workMoney;
	}

	public void setWorkMoney(Short workMoney) {
		this.workMoney = workMoney;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}
}
