/*
 * Returns result data for a fruit machine game on top of BaseData: a remaining and an exact
 * remaining balance, the prize positions and prize amount, a prize description, a random bet size
 * value, a token and a detail id. The nested keys interface groups string key constants, including
 * one per wager item. Fields are only stored and returned; nothing here relates the balances to
 * the prize.
 */
package com.ixvodex.hissian.result;

import java.util.Arrays;

public class GameFruitMachineData extends BaseData {
	/**
	 * Interface fields are implicitly public static final, so these are constants read as
	 * keys.token and similar. Two differ from their names: version holds ver and sign holds
	 * signdata.
	 */
	public interface keys{
		public String userId = "userId";
		public String version = "ver";
		public String phoneType = "phoneType";
		public String guessBetSize = "guessBetSize";//下注金额
		public String wagerBetSize = "wagerBetSize";//下注方式
		
		public String wagerDoubleStar = "wagerDoubleStar";//双星
		public String wagerDoubleSeven = "wagerDoubleSeven";//双七
		public String wagerApple = "wagerApple";//苹果
		public String wagerOrange = "wagerOrange";//橘子
		public String wagerWatermelon = "wagerWatermelon";//西瓜
		public String wagerMango = "wagerMango";//芒果
		public String wagerBell = "wagerBell";//铃铛
		public String wagerBar = "wagerBar";//bar
		public String token = "token";
		public String sign = "signdata";
		public String detailId = "detailId";
	}
	
	private static final long serialVersionUID = 1L;
	private Integer betsizeRandom;
	private String prizeDesc;
	private String token;
	private String detailId;
	private Long remainCoin;
	private Long exactRemainCoin;
	/**
	 * An Integer array stored by reference, so its elements may be null and the caller's later
	 * changes show through.
	 */
	private Integer[] prizePositions;//中奖位置
	private Long prizeCoin;
	
	
	public Integer getBetsizeRandom() {
		return betsizeRandom;
	}
	public String getDetailId() {
		return detailId;
	}
	public Long getExactRemainCoin() {
		return exactRemainCoin;
	}
	public Long getPrizeCoin() {
		return prizeCoin;
	}
	public String getPrizeDesc() {
		return prizeDesc;
	}
	public Integer[] getPrizePositions() {
		return prizePositions;
	}
	public Long getRemainCoin() {
		return remainCoin;
	}
	public String getToken() {
		return token;
	}
	public void setBetsizeRandom(Integer betsizeRandom) {
		this.betsizeRandom = betsizeRandom;
	}
	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}
	public void setExactRemainCoin(Long exactRemainCoin) {
		this.exactRemainCoin = exactRemainCoin;
	}
	public void setPrizeCoin(Long prizeCoin) {
		this.prizeCoin = prizeCoin;
	}
	public void setPrizeDesc(String prizeDesc) {
		this.prizeDesc = prizeDesc;
	}
	public void setPrizePositions(Integer[] prizePositions) {
		this.prizePositions = prizePositions;
	}
	public void setRemainCoin(Long remainCoin) {
		this.remainCoin = remainCoin;
	}
	public void setToken(String token) {
		this.token = token;
	}
	/**
	 * Arrays.toString prints the positions as a bracketed list, or null when the array was never
	 * set.
	 */
	@Override
	public String toString() {
		return "GameFruitMachineData [detailId=" + detailId + ", remainCoin=" + remainCoin
				+ ", exactRemainCoin=" + exactRemainCoin + ", prizePositions=" + Arrays.toString(prizePositions) + ", prizeCoin=" + prizeCoin
				+ ", betsizeRandom=" + betsizeRandom + ", prizeDesc=" + prizeDesc + ", token=" + token + ", toString()="
				+ super.toString() + "]";
	}
	
	
	

	
}
