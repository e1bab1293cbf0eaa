/*
 * Result of a phone-number existence check: an integer flag plus a nested LoginData, which stays
 * null unless set.
 */
package com.ixvodex.hissian.result;

public class CheckPhoneNoExistData extends BaseData {
	private static final long serialVersionUID = 1L;
	private LoginData loginData;
	private Integer phoneNoExist;
	public LoginData getLoginData() {
		return loginData;
	}
	public Integer getPhoneNoExist() {
		return phoneNoExist;
	}
	public void setLoginData(LoginData loginData) {
		this.loginData = loginData;
	}
	public void setPhoneNoExist(Integer phoneNoExist) {
		this.phoneNoExist = phoneNoExist;
	}
	
}
