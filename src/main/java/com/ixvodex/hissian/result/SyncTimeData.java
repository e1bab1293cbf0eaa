package com.ixvodex.hissian.result;

import java.io.Serializable;

/**
 * Serializable pair of a Long time and an Integer total, readable only.
 */
public class SyncTimeData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long time;
	private Integer total;

	public Long getTime() {
		return time;
	}

	public Integer getTotal() {
		return total;
	}
}
