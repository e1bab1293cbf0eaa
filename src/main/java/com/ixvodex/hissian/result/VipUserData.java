package com.ixvodex.hissian.result;

/**
 * Read-only name and points extending BaseData; points is a String, not a number.
 */
public class VipUserData extends BaseData {
	private static final long serialVersionUID = 1L;
	private String name;
	private String points;

	public String getName() {
		return name;
	}

	public String getPoints() {
		return points;
	}
}
