/*
 * Read-only gift entry extending BaseData: name, picture, a lab string and a Long points value.
 */
package com.ixvodex.hissian.result;

public class GiftData extends BaseData {
	private static final long serialVersionUID = 1L;
	private String name;
	private String picture;
	private String lab;
	private Long points;

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}

	public String getLab() {
		return lab;
	}

	public Long getPoints() {
		return points;
	}
}
