/*
 * A photo url with an optional userId, extending BaseData.
 */
package com.ixvodex.hissian.result;

public class PhotoData extends BaseData {
	private static final long serialVersionUID = 1L;
	private String url;
	private Integer userId;

	public PhotoData() {
	}

	/**
	 * This constructor leaves userId null; the two-argument one sets both fields.
	 */
	public PhotoData(String url) {
		this.url = url;
	}

	public PhotoData(Integer userId, String url) {
		this.userId = userId;
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
