package com.ixvodex.hissian.result;

public class UserActData extends BaseData {
	private static final long serialVersionUID = 1L;
	private Integer visitorCount;

	public Integer getVisitorCount() {
		return visitorCount;
	}
}
