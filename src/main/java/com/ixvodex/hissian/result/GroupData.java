package com.ixvodex.hissian.result;

/**
 * Group entry extending BaseData with an adminId, name, type and userId, exposed through getters
 * only.
 */
public class GroupData extends BaseData {
	private static final long serialVersionUID = 1L;
	private Integer adminId;
	private String name;
	private Integer type;
	private Integer userId;

	public Integer getAdminId() {
		return adminId;
	}

	public String getName() {
		return name;
	}

	public Integer getType() {
		return type;
	}

	public Integer getUserId() {
		return userId;
	}
}
