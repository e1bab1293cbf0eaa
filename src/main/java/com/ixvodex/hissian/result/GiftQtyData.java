package com.ixvodex.hissian.result;

import java.io.Serializable;

/**
 * Serializable pairing of a picture string with an Integer qty, both read-only.
 */
public class GiftQtyData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String picture;
	private Integer qty;

	public String getPicture() {
		return picture;
	}

	public Integer getQty() {
		return qty;
	}
}
