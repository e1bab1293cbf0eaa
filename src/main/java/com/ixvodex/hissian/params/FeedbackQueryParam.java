/*
 * Extends BaseParam with one guid string, set through its setter.
 */
package com.ixvodex.hissian.params;

public class FeedbackQueryParam extends BaseParam {
	private static final long serialVersionUID = 1L;
	private String guid;

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
