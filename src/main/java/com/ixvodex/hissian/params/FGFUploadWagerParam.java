/*
 * Extends BaseParam with a game id and a map from Integer keys to Long values; the map is null
 * until set.
 */
package com.ixvodex.hissian.params;

import java.util.Map;

public class FGFUploadWagerParam extends BaseParam {
	private static final long serialVersionUID = 1L;
	
	private Integer gameId;
	private Map<Integer, Long> wagerMap;
	
	public Integer getGameId() {
		return gameId;
	}

	public Map<Integer, Long> getWagerMap() {
		return wagerMap;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}
	
	public void setWagerMap(Map<Integer, Long> wagerMap) {
		this.wagerMap = wagerMap;
	}

	/**
	 * Appends the parent's toString, so user id, paging and coordinates print after the map.
	 */
	@Override
	public String toString() {
		return "FGFUploadWagerParam [gameId=" + gameId + ", wagerMap="
				+ wagerMap + ", toString()=" + super.toString() + "]";
	}
	
}
