/*
 * Extends BaseParam with a nullable carryCoins count and an oprType that stays 1 unless set. User
 * id and paging come from the parent.
 */
package com.ixvodex.hissian.params;

public class FGFBankerParam extends BaseParam {
	private static final long serialVersionUID = 1L;
	
	private Integer carryCoins;
	private int oprType = 1; //DEFAULT 1
	
	public Integer getCarryCoins() {
		return carryCoins;
	}

	public int getOprType() {
		return oprType;
	}

	public void setCarryCoins(Integer carryCoins) {
		this.carryCoins = carryCoins;
	}
	
	public void setOprType(int oprType) {
		this.oprType = oprType;
	}
}
