/*
 * Per-user call statistics extending BaseData: id, name, sex, total call length, a callUsers
 * count, a Double money amount and a status.
 */
package com.ixvodex.hissian.result;

public class CallStatData extends BaseData {
	private static final long serialVersionUID = 1L;
	private Integer userId;
	private String name;
	private String sex;
	private Integer callTimeLen;
	private Integer callUsers;
	private Double money;
	private Integer status;

	public Integer getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public Integer getCallTimeLen() {
		return callTimeLen;
	}

	public Integer getCallUsers() {
		return callUsers;
	}

	public Double getMoney() {
		return money;
	}

	public Integer getStatus() {
		return status;
	}

	/**
	 * status is the only field with a setter, so it alone can change after the others are filled.
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}
}
