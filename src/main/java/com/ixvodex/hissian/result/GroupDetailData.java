package com.ixvodex.hissian.result;

import java.util.List;

/**
 * Group details on top of GroupBaseData: an Integer isGroupMember value and the members as
 * UserData, both replaceable through setters.
 */
public class GroupDetailData extends GroupBaseData {
	private static final long serialVersionUID = 1L;
	private Integer isGroupMember;
	private List<UserData> members;

	public Integer getIsGroupMember() {
		return isGroupMember;
	}

	public void setIsGroupMember(Integer isGroupMember) {
		this.isGroupMember = isGroupMember;
	}

	public List<UserData> getMembers() {
		return members;
	}

	public void setMembers(List<UserData> members) {
		this.members = members;
	}
}
