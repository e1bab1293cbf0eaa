/*
 * Extends Base with a friend list, two follow counts and a SyncTimeData value.
 */
package com.ixvodex.hissian.result;

import java.util.List;

//关注结果包装类
public class FriendData extends Base{
	private static final long serialVersionUID = 1L;
	private List<UserData> friends;
	private int myFollowCount;
	private int followMeCount;
	private SyncTimeData syncTime;
	public FriendData() {
		super();
	}
	/**
	 * Sets the inherited flag after super runs, so it replaces whatever Base's constructor left
	 * there.
	 */
	public FriendData(boolean isExpired) {
		super();
		this.isExpired = isExpired;
	}
	public int getFollowMeCount() {
		return followMeCount;
	}
	public List<UserData> getFriends() {
		return friends;
	}
	public int getMyFollowCount() {
		return myFollowCount;
	}
	public SyncTimeData getSyncTime() {
		return syncTime;
	}
	public void setFollowMeCount(int followMeCount) {
		this.followMeCount = followMeCount;
	}
	public void setFriends(List<UserData> friends) {
		this.friends = friends;
	}
	public void setMyFollowCount(int myFollowCount) {
		this.myFollowCount = myFollowCount;
	}
	public void setSyncTime(SyncTimeData syncTime) {
		this.syncTime = syncTime;
	}
	
	/**
	 * Prints only isSuccess and desc joined by a tab, so the friend list and counts never appear
	 * in logs.
	 */
	@Override
	public String toString() {
		return isSuccess + "\t" + desc;
	}
	
}
