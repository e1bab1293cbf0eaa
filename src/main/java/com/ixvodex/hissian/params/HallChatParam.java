/*
 * Holds a hall chat message text and its top setting, stored both as the deprecated boolean top
 * and as an Integer topFlag.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class HallChatParam implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String context;
	@Deprecated
	private boolean top;
	/**
	 * Nullable, unlike top, which defaults to false; toString still prints both.
	 */
	private Integer topFlag;//封顶类型标识，见TopOption
	
	public String getContext() {
		return context;
	}
	public Integer getTopFlag() {
		return topFlag;
	}
	@Deprecated
	public boolean isTop() {
		return top;
	}
	public void setContext(String context) {
		this.context = context;
	}
	@Deprecated
	public void setTop(boolean top) {
		this.top = top;
	}
	public void setTopFlag(Integer topFlag) {
		this.topFlag = topFlag;
	}
	@Override
	public String toString() {
		return "HallChatParam [context=" + context + ", top=" + top
				+ ", topFlag=" + topFlag + "]";
	}
	
}
