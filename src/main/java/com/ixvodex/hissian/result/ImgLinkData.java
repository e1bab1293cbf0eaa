/*
 * Pairs an image URL with a link target, a type string, sort and validity values, and an int for a
 * local image resource. The accessors sit above some of the fields they use; Java resolves fields
 * anywhere in the class body, so this order has no effect.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class ImgLinkData implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable across builds as long as it stays
	 * at 1 and the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String imgUrl;

	private String href;

	private String type;

	public String getHref() {
		return href;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * localImgRes is a primitive int, so it reads 0 until set, while sort and valid read null.
	 */
	public int getLocalImgRes() {
		return localImgRes;
	}

	public Integer getSort() {
		return sort;
	}

	public String getType() {
		return type;
	}

	public Integer getValid() {
		return valid;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLocalImgRes(int localImgRes) {
		this.localImgRes = localImgRes;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValid(Integer valid) {
		this.valid = valid;
	}

	@Override
	public String toString() {
		// Prints every field except localImgRes.
		return "ImgLinkData [imgUrl=" + imgUrl + ", href=" + href + ", type=" + type + ", sort=" + sort + ", valid=" + valid + "]";
	}

	/* 是否有效 */
	private Integer valid;

	/* 排序 */
	private Integer sort;

	/* 加载到本地图片真实图片 */
	private int localImgRes;

}
