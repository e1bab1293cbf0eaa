package com.ixvodex.hissian.result;

import java.util.List;

/**
 * A sync stamp, a list of GroupData and an Integer maxAllowedCreateGroupCount, extending BaseData,
 * all exposed through getters only.
 */
public class SyncGroupData extends BaseData {
	private static final long serialVersionUID = 1L;
	private SyncTimeData syncTime;
	private List<GroupData> groups;
	private Integer maxAllowedCreateGroupCount;

	public SyncTimeData getSyncTime() {
		return syncTime;
	}

	public List<GroupData> getGroups() {
		return groups;
	}

	public Integer getMaxAllowedCreateGroupCount() {
		return maxAllowedCreateGroupCount;
	}
}
