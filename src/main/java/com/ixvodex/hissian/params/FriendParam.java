/*
 * Extends BaseParam with a remark string, plus a time string and an Integer total, which
 * IFriendAction's list and remark calls take.
 */
package com.ixvodex.hissian.params;

public class FriendParam extends BaseParam {
	private static final long serialVersionUID = 1L;
	private String remark;
	private String time;
	private Integer total;

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}
}
