/*
 * Carries the result of a settled round: game id, remaining coin and myselfWinCoin amounts, the
 * top winner's name and amount, the card hands and the seats. Each ThreeCard holds card codes, a
 * type code, a win flag and an optional ordered bonus map. addCard and addBonus create their
 * collections lazily, so the hand list and the bonus maps stay null until first used.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FGFSettledData extends BaseData{
	private static final long serialVersionUID = 1L;
	
	private Integer gameId;
	
	private Long remainCoin;
	
	private Long myselfWinCoin;
	
	private String winMaxCoinUserName;
	
	/**
	 * Kept as a String, unlike the Long coin fields, so it cannot be summed without parsing.
	 */
	private String winMaxCoin;
	
	private List<ThreeCard> cards;
	
	private List<FGFSeat> seats;
	
	/**
	 * Appends in call order, so two calls on a fresh object leave a two-element list. The int
	 * array is stored as given, so the caller's later edits to it show through.
	 */
	public void addCard(int[] cardCodes,int cardType,int win){
		if(cards==null){
			cards = new ArrayList<ThreeCard>();
		}
		cards.add(new ThreeCard(cardCodes, cardType, win));
		
	}
	public List<ThreeCard> getCards() {
		return cards;
	}
	public Integer getGameId() {
		return gameId;
	}
	
	public Long getMyselfWinCoin() {
		return myselfWinCoin;
	}
	public Long getRemainCoin() {
		return remainCoin;
	}
	
	public List<FGFSeat> getSeats() {
		return seats;
	}
	public String getWinMaxCoin() {
		return winMaxCoin;
	}
	public String getWinMaxCoinUserName() {
		return winMaxCoinUserName;
	}
	public void setCards(List<ThreeCard> cards) {
		this.cards = cards;
	}
	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}
	
	public void setMyselfWinCoin(Long myselfWinCoin) {
		this.myselfWinCoin = myselfWinCoin;
	}
	public void setRemainCoin(Long remainCoin) {
		this.remainCoin = remainCoin;
	}
	
	public void setSeats(List<FGFSeat> seats) {
		this.seats = seats;
	}
	public void setWinMaxCoin(String winMaxCoin) {
		this.winMaxCoin = winMaxCoin;
	}

	public void setWinMaxCoinUserName(String winMaxCoinUserName) {
		this.winMaxCoinUserName = winMaxCoinUserName;
	}

	public static class ThreeCard implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * Defaults to -1 through the no-argument constructor, a value distinct from the two listed
		 * beside it.
		 */
		private int win = -1;//0:输 1:赢
		private int[] cardCodes;
		private int cardType;
		
		/**
		 * LinkedHashMap keeps insertion order; putting an existing key replaces its value but
		 * keeps its first position.
		 */
		private Map<Integer,Integer> bonusMap;
		
		public ThreeCard() {
			super();
		}
		public ThreeCard(int[] cardCodes, int cardType, int win) {
			super();
			this.cardCodes = cardCodes;
			this.cardType = cardType;
			this.win = win;
		}
		public void addBonus(Integer k,Integer v){
			if(bonusMap==null){
				bonusMap = new LinkedHashMap<Integer, Integer>();
			}
			bonusMap.put(k, v);
			
		}
		/**
		 * Returns null both when no bonus was ever added and when the key is absent, so callers
		 * cannot tell those cases apart.
		 */
		public Integer getBonus(Integer k){
			return bonusMap!=null?bonusMap.get(k):null;
		}
		public Map<Integer, Integer> getBonusMap() {
			return bonusMap;
		}
		public int[] getCardCodes() {
			return cardCodes;
		}
		public int getCardType() {
			return cardType;
		}
		public int getWin() {
			return win;
		}
		/**
		 * Replaces the map wholesale with any Map type, so insertion order holds only for maps
		 * built by addBonus.
		 */
		public void setBonusMap(Map<Integer, Integer> bonusMap) {
			this.bonusMap = bonusMap;
		}
		public void setCardCodes(int[] cardCodes) {
			this.cardCodes = cardCodes;
		}
		public void setCardType(int cardType) {
			this.cardType = cardType;
		}
		public void setWin(int win) {
			this.win = win;
		}
		
	}
}
