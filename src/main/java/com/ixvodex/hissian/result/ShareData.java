/*
 * Result type that adds a picture list and three Integer fields (sina, tenWeibo, tencent) to the
 * BaseData fields. Pictures are gathered one at a time through addPicture or replaced whole
 * through setPictures.
 */
package com.ixvodex.hissian.result;

import java.util.ArrayList;
import java.util.List;

public class ShareData extends BaseData {
	private static final long serialVersionUID = 1L;
	private List<ActPictureData> pictures;
	private Integer sina;
	private Integer tenWeibo;
	private Integer tencent;
	
	/**
	 * Creates the list on the first call, so getPictures returns null until an add or setPictures
	 * happens.
	 */
	public void addPicture(Integer sort, String href) {
		if (pictures == null) {
			pictures = new ArrayList<ActPictureData>();
		}
		pictures.add(new ActPictureData(sort, href));
	}
	
	public List<ActPictureData> getPictures() {
		return pictures;
	}

	public Integer getSina() {
		return sina;
	}

	public Integer getTenWeibo() {
		return tenWeibo;
	}

	public Integer getTencent() {
		return tencent;
	}

	public void setPictures(List<ActPictureData> pictures) {
		this.pictures = pictures;
	}

	public void setSina(Integer sina) {
		this.sina = sina;
	}
	
	public void setTenWeibo(Integer tenWeibo) {
		this.tenWeibo = tenWeibo;
	}

	public void setTencent(Integer tencent) {
		this.tencent = tencent;
	}

	/**
	 * Prints only the inherited isSuccess and desc, separated by a tab; pictures and the three
	 * Integer fields are left out.
	 */
	@Override
	public String toString() {
		return isSuccess + "\t" + desc;
	}

}
