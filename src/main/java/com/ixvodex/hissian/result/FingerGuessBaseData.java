/*
 * Adds a primary-key id, a wager rule id with its coin value, a free-text comment and an
 * easeRoomHallId string to BaseData, with plain accessors and a toString that ends with the
 * parent's text.
 */
package com.ixvodex.hissian.result;

public class FingerGuessBaseData extends BaseData {
	private static final long serialVersionUID = 1L;
	private Integer fingerGuessId; //主键
	private Integer wagerRuleId;//筹码id
	private Long wagerCoins;//筹码值
	private String comment;
	/**
	 * Held as a String, unlike the Integer ids above, and passed through unchanged.
	 */
	private String easeRoomHallId;
	public String getComment() {
		return comment;
	}

	public String getEaseRoomHallId() {
		return easeRoomHallId;
	}

	
	public Integer getFingerGuessId() {
		return fingerGuessId;
	}

	public Long getWagerCoins() {
		return wagerCoins;
	}

	
	public Integer getWagerRuleId() {
		return wagerRuleId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setEaseRoomHallId(String easeRoomHallId) {
		this.easeRoomHallId = easeRoomHallId;
	}

	
	public void setFingerGuessId(Integer fingerGuessId) {
		this.fingerGuessId = fingerGuessId;
	}

	public void setWagerCoins(Long wagerCoins) {
		this.wagerCoins = wagerCoins;
	}

	
	public void setWagerRuleId(Integer wagerRuleId) {
		this.wagerRuleId = wagerRuleId;
	}

	/**
	 * Lists all five own fields in declaration order before appending the parent's toString.
	 */
	@Override
	public String toString() {
		return "FingerGuessBaseData [fingerGuessId=" + fingerGuessId +  ", wagerRuleId=" + wagerRuleId + ", wagerCoins=" + wagerCoins
				+ ", comment=" + comment + ", easeRoomHallId=" + easeRoomHallId +  ", toString()=" + super.toString()
				+ "]";
	}
	
	
	

	
}
