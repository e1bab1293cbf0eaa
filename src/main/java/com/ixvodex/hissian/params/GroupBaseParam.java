/*
 * Carries a group's id, member id list, name, description and Easemob group id for IGroupAction's
 * create, member and edit calls. Only name and describe have getters, and the members list is
 * stored as passed, so later changes the caller makes to that list show through here.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;
import java.util.List;

public class GroupBaseParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer groupId;
	private List<Integer> members;
	private String name;
	private String describe;
	private String easemobGrpId;

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public void setMembers(List<Integer> members) {
		this.members = members;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setEasemobGrpId(String easemobGrpId) {
		this.easemobGrpId = easemobGrpId;
	}
}
