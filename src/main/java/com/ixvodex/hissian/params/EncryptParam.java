/*
 * Carries a code and a mobile number string, both set through setters and null if left unset.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class EncryptParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String mobile;

	public void setCode(String code) {
		this.code = code;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
