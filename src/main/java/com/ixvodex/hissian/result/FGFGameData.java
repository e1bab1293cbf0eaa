/*
 * Holds a snapshot of one round as a mutable bean: game id and status, several long time values,
 * the banker and a system-banker flag, carried coin amounts, the card hands, the seats, wager
 * totals keyed by Integer, and a string config map. Nothing is checked or derived here, so callers
 * must keep related fields such as the status and the time values consistent. The hands reuse
 * FGFSettledData.ThreeCard, so a game snapshot and a settlement result share one hand type.
 */
package com.ixvodex.hissian.result;

import java.util.List;
import java.util.Map;

public class FGFGameData extends BaseData {
	private static final long serialVersionUID = 1L;
	
	private Integer gameId;
	
	private Integer gameStatus;
	/**
	 * The time fields are primitive long, so an unset one reads as 0 rather than null, unlike the
	 * boxed coin and id fields.
	 */
	private long gameStartTime;
	private long serverCurrTime;//服务器当前时间
	private long overBetTime;//投注时间
	private long overUploadWagerTime;
	private long startSleepTime;
	private long gameEndTime;//结束时间
	
	
	/**
	 * Boxed, so null means the value was never set; callers that unbox it must check for null
	 * first.
	 */
	private Long remainCoin;
	private UserBaseData banker;
	/**
	 * Stored as an int that starts at 0; this class never reads or interprets the value itself.
	 */
	private int sysBanker = 0;//是否是系统坐庄
	/**
	 * Neither carry amount is derived from the other; each stays null until its own setter is
	 * called.
	 */
	private Long firCarryCoins;
	private Long currCarryCoins ;
	/**
	 * setCards keeps the caller's list reference without copying it, so later changes to that list
	 * show up here, and likewise for seats and both maps.
	 */
	private List<FGFSettledData.ThreeCard> cards;
	private List<FGFSeat> seats; 
	private Map<Integer,Long> cardsTotalWagerMap;//总用户总投注
	/**
	 * Starts at 0 and changes only through the setter; nothing here increments it.
	 */
	private int continusBankerCount = 0;//连庄次数
	/**
	 * Every new instance begins at 20 unless setProtectBankerCount is called.
	 */
	private int protectBankerCount = 20;//强制下庄轮数
	private Map<String, String> cfgMap;
	
	/**
	 * Only calls super, so fields keep the defaults given in their declarations.
	 */
	public FGFGameData() {
		super();
	}

	public UserBaseData getBanker() {
		return banker;
	}

	public List<FGFSettledData.ThreeCard> getCards() {
		return cards;
	}
	public Map<Integer,Long> getCardsTotalWagerMap() {
		return cardsTotalWagerMap;
	}
	
	public Map<String, String> getCfgMap() {
		return cfgMap;
	}

	public int getContinusBankerCount() {
		return continusBankerCount;
	}

	public Long getCurrCarryCoins() {
		return currCarryCoins;
	}

	public Long getFirCarryCoins() {
		return firCarryCoins;
	}
	
	public long getGameEndTime() {
		return gameEndTime;
	}

	public Integer getGameId() {
		return gameId;
	}

	public long getGameStartTime() {
		return gameStartTime;
	}

	public Integer getGameStatus() {
		return gameStatus;
	}

	public long getOverBetTime() {
		return overBetTime;
	}

	public long getOverUploadWagerTime() {
		return overUploadWagerTime;
	}
	
	public int getProtectBankerCount() {
		return protectBankerCount;
	}

	public Long getRemainCoin() {
		return remainCoin;
	}

	public List<FGFSeat> getSeats() {
		return seats;
	}

	public long getServerCurrTime() {
		return serverCurrTime;
	}

	public long getStartSleepTime() {
		return startSleepTime;
	}

	public int getSysBanker() {
		return sysBanker;
	}

	public void setBanker(UserBaseData banker) {
		this.banker = banker;
	}

	public void setCards(List<FGFSettledData.ThreeCard> cards) {
		this.cards = cards;
	}

	public void setCardsTotalWagerMap(Map<Integer,Long> cardsTotalWagerMap) {
		this.cardsTotalWagerMap = cardsTotalWagerMap;
	}

	public void setCfgMap(Map<String, String> cfgMap) {
		this.cfgMap = cfgMap;
	}

	public void setContinusBankerCount(int continusBankerCount) {
		this.continusBankerCount = continusBankerCount;
	}

	public void setCurrCarryCoins(Long currCarryCoins) {
		this.currCarryCoins = currCarryCoins;
	}

	public void setFirCarryCoins(Long firCarryCoins) {
		this.firCarryCoins = firCarryCoins;
	}
	
	public void setGameEndTime(long gameEndTime) {
		this.gameEndTime = gameEndTime;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setGameStartTime(long gameStartTime) {
		this.gameStartTime = gameStartTime;
	}

	public void setGameStatus(Integer gameStatus) {
		this.gameStatus = gameStatus;
	}

	public void setOverBetTime(long overBetTime) {
		this.overBetTime = overBetTime;
	}
	public void setOverUploadWagerTime(long overUploadWagerTime) {
		this.overUploadWagerTime = overUploadWagerTime;
	}

	public void setProtectBankerCount(int protectBankerCount) {
		this.protectBankerCount = protectBankerCount;
	}

	public void setRemainCoin(Long remainCoin) {
		this.remainCoin = remainCoin;
	}

	public void setSeats(List<FGFSeat> seats) {
		this.seats = seats;
	}

	public void setServerCurrTime(long serverCurrTime) {
		this.serverCurrTime = serverCurrTime;
	}

	public void setStartSleepTime(long startSleepTime) {
		this.startSleepTime = startSleepTime;
	}

	public void setSysBanker(int sysBanker) {
		this.sysBanker = sysBanker;
	}

	/**
	 * Prints all nineteen fields and then the parent's text; ThreeCard has no toString of its own,
	 * so each hand in cards prints as its class name and hash code.
	 */
	@Override
	public String toString() {
		return "FGFGameData [gameId=" + gameId + ", gameStatus=" + gameStatus + ", gameStartTime=" + gameStartTime + ", serverCurrTime="
				+ serverCurrTime + ", overBetTime=" + overBetTime + ", overUploadWagerTime=" + overUploadWagerTime + ", startSleepTime=" + startSleepTime
				+ ", gameEndTime=" + gameEndTime + ", remainCoin=" + remainCoin + ", banker=" + banker + ", sysBanker=" + sysBanker 
				+ ", firCarryCoins=" + firCarryCoins + ", currCarryCoins=" + currCarryCoins + ", cards=" + cards 
				+ ", seats=" + seats +", cardsTotalWagerMap=" + cardsTotalWagerMap 
				+", continusBankerCount=" + continusBankerCount + ", protectBankerCount=" + protectBankerCount 
				+", cfgMap=" + cfgMap + ", toString()=" + super.toString() + "]";
	}
	
	
}
