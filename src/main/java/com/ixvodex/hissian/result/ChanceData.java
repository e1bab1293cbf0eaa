/*
 * A list of UserData plus an AddressData, extending BaseData; only the user list has a setter.
 */
package com.ixvodex.hissian.result;

import java.util.List;

public class ChanceData extends BaseData {
	private static final long serialVersionUID = 1L;
	private List<UserData> users;
	private AddressData address;

	public List<UserData> getUsers() {
		return users;
	}

	public AddressData getAddress() {
		return address;
	}

	public void setUsers(List<UserData> users) {
		this.users = users;
	}
}
