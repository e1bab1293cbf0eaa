/*
 * Holds a prize id and a prize list, both null until set through the plain accessors.
 */
package com.ixvodex.hissian.result;

import java.util.List;

public class GameData extends Base {
	private static final long serialVersionUID = 1L;

	
	private Integer prizeId;
	/**
	 * A raw List, so the element type is not checked here.
	 */
	private List prizeList;
	
	public Integer getPrizeId() {
		return prizeId;
	}
	
	public List getPrizeList() {
		return prizeList;
	}

	public void setPrizeId(Integer prizeId) {
		this.prizeId = prizeId;
	}

	public void setPrizeList(List prizeList) {
		this.prizeList = prizeList;
	}


	
}
