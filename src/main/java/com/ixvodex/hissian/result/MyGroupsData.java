package com.ixvodex.hissian.result;

import java.util.List;

/**
 * A SyncTimeData stamp with a list of GroupBaseData, extending BaseData; both are read-only.
 */
public class MyGroupsData extends BaseData {
	private static final long serialVersionUID = 1L;
	private SyncTimeData syncTime;
	private List<GroupBaseData> groupDatas;

	public SyncTimeData getSyncTime() {
		return syncTime;
	}

	public List<GroupBaseData> getGroupDatas() {
		return groupDatas;
	}
}
