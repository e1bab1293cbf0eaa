/*
 * Carries a rating for one call: the call's string id and an Integer level, both set through
 * setters.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class CallEvaluateParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String callId;
	private Integer level;

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}
}
