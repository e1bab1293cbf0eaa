/*
 * Carries a comment for the comment calls of IActivityAction: the target shareId and actType, the
 * text, the author's userId, and a toUserId with toUserName. Fields are set through setters only
 * and stay null until set.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class CommentParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer shareId;
	private String actType;
	private String content;
	private Integer userId;
	private Integer toUserId;
	private String toUserName;

	public void setShareId(Integer shareId) {
		this.shareId = shareId;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setToUserId(Integer toUserId) {
		this.toUserId = toUserId;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
}
