/*
 * Carries two int follow values over Base. isExpired just returns the inherited flag, and toString
 * prints only the success flag and the description separated by a tab.
 */
package com.ixvodex.hissian.result;

//关注结果包装类
public class FollowData extends Base{
	private static final long serialVersionUID = 1L;
	private int myFollow;
	private int folloMe;
	
	public int getFolloMe() {
		return folloMe;
	}
	public int getMyFollow() {
		return myFollow;
	}
	@Override
	public boolean isExpired() {
		return isExpired;
	}
	public void setFolloMe(int folloMe) {
		this.folloMe = folloMe;
	}
	public void setMyFollow(int myFollow) {
		this.myFollow = myFollow;
	}
	@Override
	public String toString() {
		return isSuccess + "\t" + desc;
	}
	
}
