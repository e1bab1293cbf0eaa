/*
 * Carries a game id and a remaining coin balance on top of the inherited BaseData fields, with
 * plain accessors and a toString that ends with the parent's own text.
 */
package com.ixvodex.hissian.result;

public class FGFCardsData extends BaseData{
	private static final long serialVersionUID = 1L;
	private Integer gameId;
	private Long remainCoin;
	public Integer getGameId() {
		return gameId;
	}
	public Long getRemainCoin() {
		return remainCoin;
	}
	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}
	public void setRemainCoin(Long remainCoin) {
		this.remainCoin = remainCoin;
	}
	@Override
	public String toString() {
		return "FGFCardsData [gameId=" + gameId + ", remainCoin=" + remainCoin + ", toString()=" + super.toString() + "]";
	}
	
}
