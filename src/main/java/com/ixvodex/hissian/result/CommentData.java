/*
 * A comment entry extending BaseData: an id, a name and sex, content, a picture, a String timetag,
 * a toUserId/toUserName pair and a type.
 */
package com.ixvodex.hissian.result;

public class CommentData extends BaseData {
	private static final long serialVersionUID = 1L;
	private Integer commId;
	private String name;
	private String sex;
	private String content;
	private String picture;
	/**
	 * timetag is stored as a String, so it is kept in whatever form the setter receives.
	 */
	private String timetag;
	private Integer toUserId;
	private String toUserName;
	private Integer type;

	public Integer getCommId() {
		return commId;
	}

	public void setCommId(Integer commId) {
		this.commId = commId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * sex has a getter but no setter, while type has a setter but no getter.
	 */
	public String getSex() {
		return sex;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTimetag() {
		return timetag;
	}

	public void setTimetag(String timetag) {
		this.timetag = timetag;
	}

	public Integer getToUserId() {
		return toUserId;
	}

	public void setToUserId(Integer toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
