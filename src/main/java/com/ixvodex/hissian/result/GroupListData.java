package com.ixvodex.hissian.result;

import java.util.List;

/**
 * A list of GroupStaticsData, extending BaseData, with a getter and no setter.
 */
public class GroupListData extends BaseData {
	private static final long serialVersionUID = 1L;
	private List<GroupStaticsData> groupDatas;

	public List<GroupStaticsData> getGroupDatas() {
		return groupDatas;
	}
}
