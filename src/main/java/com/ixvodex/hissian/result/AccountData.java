/*
 * Serializable account record built from an id, an account name and a type.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class AccountData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String account;
	private Integer valid;
	private Integer type;

	public Integer getId() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public Integer getValid() {
		return valid;
	}


	/**
	 * The constructor leaves valid unset, so getValid returns null for objects made here; type has
	 * no getter.
	 */
	public AccountData(Integer accountId, String accountName, Integer accountType) {
		this.id = accountId;
		this.account = accountName;
		this.type = accountType;
	}
}
