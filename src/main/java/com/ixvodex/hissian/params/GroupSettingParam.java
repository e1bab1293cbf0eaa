/*
 * Carries a group id and the Integer msgDistrub value that IGroupAction.setMsgDistrub takes for
 * that group.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class GroupSettingParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer groupId;
	private Integer msgDistrub;

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public void setMsgDistrub(Integer msgDistrub) {
		this.msgDistrub = msgDistrub;
	}
}
