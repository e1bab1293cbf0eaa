/*
 * Carries a gift sent to a user: the recipient id, gift id, message, quantity and a commitId
 * string, all set through setters and null until set.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class GiftParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer userId;
	private Integer giftId;
	private String message;
	private Integer qty;
	private String commitId;

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setGiftId(Integer giftId) {
		this.giftId = giftId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setQty(Integer qty) {
		this.qty = qty;
	}

	public void setCommitId(String commitId) {
		this.commitId = commitId;
	}
}
