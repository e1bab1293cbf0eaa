/*
 * Carries a password change: the old password, which is write-only here, and the new password,
 * which also has a getter.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class PasswordParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String oldpwd;
	private String password;

	public void setOldpwd(String oldpwd) {
		this.oldpwd = oldpwd;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
