/*
 * Serializable holder of five Integer settings, each assigned through its own setter and null
 * until then; no getters exist, so the values leave the object only through serialization or
 * reflection.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class SettingParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer frdType;
	private Integer pings;
	private Integer pingStart;
	private Integer pingEnd;
	private Integer recvMsg;

	public void setFrdType(Integer frdType) {
		this.frdType = frdType;
	}

	public void setPings(Integer pings) {
		this.pings = pings;
	}

	public void setPingStart(Integer pingStart) {
		this.pingStart = pingStart;
	}

	public void setPingEnd(Integer pingEnd) {
		this.pingEnd = pingEnd;
	}

	public void setRecvMsg(Integer recvMsg) {
		this.recvMsg = recvMsg;
	}
}
