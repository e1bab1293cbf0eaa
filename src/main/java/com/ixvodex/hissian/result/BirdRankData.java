/*
 * Carries a leaderboard list of users plus the caller's own rank and score. It does not extend
 * Base, so it has no success flag. addUser creates the list on first use, and setUsers stores the
 * given list itself, so later adds append to that list.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *	飞行鸟排行榜
 */
public class BirdRankData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<UserData> users ;

	private Integer myRanking ;

	private Long myIntegral ;

	public BirdRankData () {}

	public void addUser (UserData user) {
		if (this.users == null) {
			this.users = new ArrayList <>() ;
		}
		this.users.add(user) ;
	}

	public List<UserData> getUsers () {
		return users ;
	}

	/**
	 * 我的排名
	 * @return 
	 */
	public Integer getMyRanking () {
		return myRanking ;
	}

	/**
	 * 我的积分    
	 * @return 
	 */
	public Long getMyIntegral () {
		return myIntegral ;
	}

	public void setUsers (List<UserData> users) {
		this.users = users ;
	}

	public void setMyRanking (Integer myRanking) {
		this.myRanking = myRanking ;
	}

	public void setMyIntegral (Long myIntegral) {
		this.myIntegral = myIntegral ;
	}

}
