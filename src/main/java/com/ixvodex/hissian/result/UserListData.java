/*
 * Adds a list of user records to BaseData's result fields; the list stays null until it is set.
 */
package com.ixvodex.hissian.result;

import java.util.List;

public class UserListData extends BaseData
{
	private static final long	serialVersionUID	= 1L;
	private List<UserBaseData>	users;

	public List<UserBaseData> getUsers()
	{
		return users;
	}

	public void setUsers(List<UserBaseData> users)
	{
		this.users = users;
	}

}
