package com.ixvodex.hissian.result;

import java.io.Serializable;

/**
 * Serializable photo and sex strings with getters only; nothing in the class assigns them.
 */
public class GiftUserData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String photo;
	private String sex;

	public String getPhoto() {
		return photo;
	}

	public String getSex() {
		return sex;
	}
}
