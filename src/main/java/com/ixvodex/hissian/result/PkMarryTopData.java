/*
 * Ranking-list result extending BaseData. It holds a list of UserBaseData entries, a separate
 * UserBaseData for myself, two Integer values and an int flag for removing old data.
 */
package com.ixvodex.hissian.result;

import java.util.List;

public class PkMarryTopData extends BaseData{
	
	private static final long serialVersionUID = 1L;

	private List<UserBaseData> users;
	private UserBaseData myself;
	private Integer topNo;
	private Integer topNum;
	/**
	 * Starts at 0, so a result that never sets it reports 0 through getRemoveOldData.
	 */
	private int removeOldData = 0;	//是否需要去除旧数据

	public UserBaseData getMyself() {
		return myself;
	}

	public int getRemoveOldData() {
		return removeOldData;
	}

	public Integer getTopNo() {
		return topNo;
	}

	public Integer getTopNum() {
		return topNum;
	}

	public List<UserBaseData> getUsers() {
		return users;
	}

	public void setMyself(UserBaseData myself) {
		this.myself = myself;
	}

	
	public void setRemoveOldData(int removeOldData) {
		this.removeOldData = removeOldData;
	}

	public void setTopNo(Integer topNo) {
		this.topNo = topNo;
	}

	public void setTopNum(Integer topNum) {
		this.topNum = topNum;
	}

	public void setUsers(List<UserBaseData> users) {
		this.users = users;
	}

	/**
	 * Appends the parent's toString and the inherited isExpired() result, so logging this object
	 * calls both methods on BaseData.
	 */
	@Override
	public String toString() {
		return "PkMarryTopData [users=" + users + ", myself=" + myself
				+ ", topNum=" + topNum + ", toString()=" + super.toString()
				+ ", isExpired()=" + isExpired() + "]";
	}
	
}
