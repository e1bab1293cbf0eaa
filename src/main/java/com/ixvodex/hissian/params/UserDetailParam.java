/*
 * Serializable profile-detail parameters: name, sign and audio strings plus five Short-coded
 * attributes. Only name and sign have getters; the rest are set-only and stay null until assigned.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class UserDetailParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String sign;
	private String audio;
	/**
	 * The Short fields are boxed, so an unset attribute reads null rather than 0.
	 */
	private Short vocation;
	private Short education;
	private Short marital;
	private Short interest;
	private Short character;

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

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setVocation(Short vocation) {
		this.vocation = vocation;
	}

	public void setEducation(Short education) {
		this.education = education;
	}

	public void setMarital(Short marital) {
		this.marital = marital;
	}

	public void setInterest(Short interest) {
		this.interest = interest;
	}

	public void setCharacter(Short character) {
		this.character = character;
	}
}
