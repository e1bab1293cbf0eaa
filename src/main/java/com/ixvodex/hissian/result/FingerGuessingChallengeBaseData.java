/*
 * Records one challenge between a sender and a challenger: each side's gesture code, the wager
 * rule and amount, a win amount, an r value and a comment, on top of BaseData. Values are only
 * stored and returned. Nothing here computes an outcome from the two gestures or keeps the amounts
 * consistent.
 */
package com.ixvodex.hissian.result;

public class FingerGuessingChallengeBaseData extends BaseData{
	private static final long serialVersionUID = 1L;
	private Integer fingerGuessId; //主键
	private Integer wagerRuleId;//筹码id
	private Long wagerCoins;//筹码值
	/**
	 * Set on its own; no code here links it to wagerCoins.
	 */
	private Long winCoins;//输赢金额
	private Integer r;//最终结果
	private String comment;
	
	private UserBaseData sender;//发起人
	private UserBaseData challenger;//猜拳人
	
	private Integer guesture1;//发起人猜拳类型
	private Integer guesture2;//猜拳人猜拳类型
	public UserBaseData getChallenger() {
		return challenger;
	}
	public String getComment() {
		return comment;
	}
	
	public Integer getFingerGuessId() {
		return fingerGuessId;
	}
	public Integer getGuesture1() {
		return guesture1;
	}
	public Integer getGuesture2() {
		return guesture2;
	}
	public Integer getR() {
		return r;
	}
	public UserBaseData getSender() {
		return sender;
	}
	
	public Long getWagerCoins() {
		return wagerCoins;
	}
	public Integer getWagerRuleId() {
		return wagerRuleId;
	}
	public Long getWinCoins() {
		return winCoins;
	}
	public void setChallenger(UserBaseData challenger) {
		this.challenger = challenger;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public void setFingerGuessId(Integer fingerGuessId) {
		this.fingerGuessId = fingerGuessId;
	}
	public void setGuesture1(Integer guesture1) {
		this.guesture1 = guesture1;
	}
	public void setGuesture2(Integer guesture2) {
		this.guesture2 = guesture2;
	}
	public void setR(Integer r) {
		this.r = r;
	}
	public void setSender(UserBaseData sender) {
		this.sender = sender;
	}
	
	public void setWagerCoins(Long wagerCoins) {
		this.wagerCoins = wagerCoins;
	}
	public void setWagerRuleId(Integer wagerRuleId) {
		this.wagerRuleId = wagerRuleId;
	}
	public void setWinCoins(Long winCoins) {
		this.winCoins = winCoins;
	}
	/**
	 * Omits sender, challenger and both gesture codes, so log output cannot show who played what.
	 */
	@Override
	public String toString() {
		return "FingerGuessingChallengeBaseData [fingerGuessId=" + fingerGuessId + ", wagerRuleId=" + wagerRuleId
				+ ", wagerCoins=" + wagerCoins +  ", winCoins=" + winCoins + ", r=" + r + ", comment=" + comment + ", toString()="
				+ super.toString() + "]";
	}
	
	
}
