/*
 * Serializable result holder extending BaseData. It carries bonus coin amounts and texts, a cash
 * package id, amount and text, a coin balance, a daily game count, level data and a string map of
 * text entries. It only stores and returns values, and no method derives one field from another.
 */
package com.ixvodex.hissian.result;

import java.util.Map;

public class PkMarryData extends BaseData{
	private static final long serialVersionUID = 1L;
	
	private Integer bonusCoin; //奖励逗币,
	private String bonusCoinDesc; //奖励逗币说明文本,
	private String levelDesc;
	private String cashRedPkgId; //现金红包ID
	/**
	 * Boxed Double, so null means no amount was set, which is distinct from 0.0.
	 */
	private Double cash; //红包现金钱数
	private String cashRedPkgDesc; //现金红包说明文本
	/**
	 * needToShare and levelChanged are int flags that start at 0, so a result that never sets them
	 * reports 0.
	 */
	private int needToShare = 0;// 是否需要提示分享
	private Long remainCoin; //当前剩余逗币数
	private Integer currDayGameCount; //当天游戏次数
	private int levelChanged = 0;//等级是否发生变化
	/**
	 * Defaults to 6 rounds when setPkRoundCount is never called.
	 */
	private int pkRoundCount = 6; //游戏回合数
	private String level; //当前等级
	private Integer expPoint; //经验值
	// 文案
	private Map<String, String> cfgMap;
	/**
	 * No method here applies this value as a format; it is only stored and returned.
	 */
	private String bonusCoinFormat;

	public Integer getBonusCoin() {
		return bonusCoin;
	}
	public String getBonusCoinDesc() {
		return bonusCoinDesc;
	}
	public String getBonusCoinFormat() {
		return bonusCoinFormat;
	}
	public Double getCash() {
		return cash;
	}
	public String getCashRedPkgDesc() {
		return cashRedPkgDesc;
	}
	public String getCashRedPkgId() {
		return cashRedPkgId;
	}
	public Map<String, String> getCfgMap() {
		return cfgMap;
	}
	public Integer getCurrDayGameCount() {
		return currDayGameCount;
	}
	
	public Integer getExpPoint() {
		return expPoint;
	}
	public String getLevel() {
		return level;
	}
	public int getLevelChanged() {
		return levelChanged;
	}
	public String getLevelDesc() {
		return levelDesc;
	}
	public int getNeedToShare() {
		return needToShare;
	}
	public int getPkRoundCount() {
		return pkRoundCount;
	}
	public Long getRemainCoin() {
		return remainCoin;
	}
	public void setBonusCoin(Integer bonusCoin) {
		this.bonusCoin = bonusCoin;
	}
	public void setBonusCoinDesc(String bonusCoinDesc) {
		this.bonusCoinDesc = bonusCoinDesc;
	}
	public void setBonusCoinFormat(String bonusCoinFormat) {
		this.bonusCoinFormat = bonusCoinFormat;
	}
	public void setCash(Double cash) {
		this.cash = cash;
	}
	public void setCashRedPkgDesc(String cashRedPkgDesc) {
		this.cashRedPkgDesc = cashRedPkgDesc;
	}
	
	public void setCashRedPkgId(String cashRedPkgId) {
		this.cashRedPkgId = cashRedPkgId;
	}
	public void setCfgMap(Map<String, String> cfgMap) {
		this.cfgMap = cfgMap;
	}
	public void setCurrDayGameCount(Integer currDayGameCount) {
		this.currDayGameCount = currDayGameCount;
	}
	public void setExpPoint(Integer expPoint) {
		this.expPoint = expPoint;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setLevelChanged(int levelChanged) {
		this.levelChanged = levelChanged;
	}
	public void setLevelDesc(String levelDesc) {
		this.levelDesc = levelDesc;
	}
	public void setNeedToShare(int needToShare) {
		this.needToShare = needToShare;
	}
	public void setPkRoundCount(int pkRoundCount) {
		this.pkRoundCount = pkRoundCount;
	}
	public void setRemainCoin(Long remainCoin) {
		this.remainCoin = remainCoin;
	}
	/**
	 * Builds the text by plain concatenation and ends with the parent's toString output. Null
	 * fields print as the word null instead of throwing, and a field appears in log output only if
	 * it is named in this list.
	 */
	@Override
	public String toString() {
		return "PkMarryData [bonusCoin=" + bonusCoin + ", bonusCoinDesc="
				+ bonusCoinDesc + ", levelDesc=" + levelDesc
				+ ", cashRedPkgId=" + cashRedPkgId + ", cash=" + cash
				+ ", cashRedPkgDesc=" + cashRedPkgDesc + ", needToShare="
				+ needToShare + ", remainCoin=" + remainCoin
				+ ", currDayGameCount=" + currDayGameCount + ", pkRoundCount="
				+ pkRoundCount + ", cfgMap=" + cfgMap + ", toString()="
				+ super.toString() + "]";
	}
	
	
}
