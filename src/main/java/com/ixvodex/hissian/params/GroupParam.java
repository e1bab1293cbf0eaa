/*
 * Extends BaseParam with a time string and an Integer total, which myGroups and syncGroup take.
 */
package com.ixvodex.hissian.params;

public class GroupParam extends BaseParam {
	private static final long serialVersionUID = 1L;
	private String time;
	private Integer total;

	public void setTime(String time) {
		this.time = time;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}
}
