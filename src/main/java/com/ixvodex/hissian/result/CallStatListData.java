/*
 * A list of CallStatData with an overs list and two display strings, extending BaseData.
 */
package com.ixvodex.hissian.result;

import java.util.List;

public class CallStatListData extends BaseData {
	private static final long serialVersionUID = 1L;
	private List<CallStatData> callStats;
	private List<String> overs;
	private String displayNum;
	private String displayTxt;

	public List<CallStatData> getCallStats() {
		return callStats;
	}

	public List<String> getOvers() {
		return overs;
	}

	public String getDisplayNum() {
		return displayNum;
	}

	public String getDisplayTxt() {
		return displayTxt;
	}

	/**
	 * Only callStats can be replaced; getCallStats returns the stored list itself, so edits to
	 * that list change this object.
	 */
	public void setCallStats(List<CallStatData> callStats) {
		this.callStats = callStats;
	}
}
