/*
 * Declares group operations: creating, editing and dropping groups, adding and removing members,
 * reading details, listing hot, new and own groups, syncing, and setting msgDistrub. Creating,
 * member and edit calls all take a GroupBaseParam; adding members returns GroupDetailData, while
 * removing and editing return only a BaseData.
 */
package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.params.GroupParam;
import com.ixvodex.hissian.params.GroupSettingParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.GroupBaseData;
import com.ixvodex.hissian.result.GroupDetailData;
import com.ixvodex.hissian.result.GroupListData;
import com.ixvodex.hissian.result.MyGroupsData;
import com.ixvodex.hissian.result.SyncGroupData;

/**
 * 群组模块
 */
public interface IGroupAction {

	GroupBaseData addGroup(GroupBaseParam param);

	GroupDetailData addGroupMember(GroupBaseParam param);

	BaseData removeGroupMember(GroupBaseParam param);

	BaseData editGroup(GroupBaseParam param);

	BaseData dropGroup(Integer groupId);

	GroupDetailData getGroupBaseInfo(Integer groupId);

	/**
	 * Looks the group up by the Easemob group id string instead of the numeric groupId that
	 * getGroupBaseInfo takes.
	 */
	GroupDetailData getGroupBaseInfoByEasemobGrpId(String easemobGrpId);

	GroupListData getHotGroups(BaseParam param);

	GroupListData getNewGroups(BaseParam param);

	MyGroupsData myGroups(GroupParam param);

	SyncGroupData syncGroup(GroupParam param);

	BaseData setMsgDistrub(GroupSettingParam param);
}
