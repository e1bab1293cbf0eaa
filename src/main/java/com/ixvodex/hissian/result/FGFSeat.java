/*
 * Describes one numbered seat: a number fixed at construction, plus the seated user, a time value,
 * a remaining coin balance and a total wager, all nullable and freely settable.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class FGFSeat implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The single constructor always overwrites this default, and there is no setter, so the number
	 * never changes after construction.
	 */
	private int no = 1;//默认为1
	private UserBaseData user;
	private Long time;
	private Long remainCoin;
	private Long totalWager;
	
	public FGFSeat(int no) {
		super();
		this.no = no;
	}
	public int getNo() {
		return no;
	}

	public Long getRemainCoin() {
		return remainCoin;
	}
	public Long getTime() {
		return time;
	}
	public Long getTotalWager() {
		return totalWager;
	}
	public UserBaseData getUser() {
		return user;
	}
	public void setRemainCoin(Long remainCoin) {
		this.remainCoin = remainCoin;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	
	public void setTotalWager(Long totalWager) {
		this.totalWager = totalWager;
	}
	public void setUser(UserBaseData user) {
		this.user = user;
	}
	@Override
	public String toString() {
		return "FGFSeat [no=" + no + ", user=" + user + ", time=" + time + ", remainCoin=" + remainCoin + ", totalWager="+ totalWager + "]";
	}
	
	
}
