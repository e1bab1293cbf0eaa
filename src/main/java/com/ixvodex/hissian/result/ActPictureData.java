/*
 * Serializable picture entry with a sort order and big and mid picture strings.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class ActPictureData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer sort;
	private String bigPic;
	private String midPic;

	public ActPictureData() {
	}

	/**
	 * This constructor fills sort and bigPic only; midPic stays null, so getMidPic returns null.
	 */
	public ActPictureData(Integer sort, String bigPic) {
		this.sort = sort;
		this.bigPic = bigPic;
	}

	public String getBigPic() {
		return bigPic;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

	public String getMidPic() {
		return midPic;
	}
}
