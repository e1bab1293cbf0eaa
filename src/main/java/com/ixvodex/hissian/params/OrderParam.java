/*
 * Carries an order for a prize: the prize id and the receiver's name, phone and address strings,
 * each set through its setter and null until then.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class OrderParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer prizeId;
	private String receiver;
	private String recPhone;
	private String address;

	public void setPrizeId(Integer prizeId) {
		this.prizeId = prizeId;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setRecPhone(String recPhone) {
		this.recPhone = recPhone;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
