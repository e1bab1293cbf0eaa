/*
 * One call record extending BaseData: a user's id, name and sex, a Long callTime and an Integer
 * callTimeLen, all read-only.
 */
package com.ixvodex.hissian.result;

public class CallDetailData extends BaseData {
	private static final long serialVersionUID = 1L;
	private Integer userId;
	private String name;
	private String sex;
	private Long callTime;
	private Integer callTimeLen;

	public Integer getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public Long getCallTime() {
		return callTime;
	}

	public Integer getCallTimeLen() {
		return callTimeLen;
	}
}
