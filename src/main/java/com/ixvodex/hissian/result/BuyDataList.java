/*
 * Groups the coin purchase options and the point purchase options into one object. Both lists are
 * null until set, and the class neither extends Base nor implements Serializable.
 */
package com.ixvodex.hissian.result;

import java.util.List;

/**
 * 支付列表,包括乐币和充值点
 * 
 *
 */
public class BuyDataList {

	/**
	 * 购买乐币列表
	 */
	private List<BuyCoinData> buyCoinDataList ; 

	/**
	 * 购买点列表
	 */
	private List<BuyPointData> buyPointData ;


	public BuyDataList () {}

	public List<BuyCoinData> getBuyCoinDataList () {
		return buyCoinDataList ;
	}
	
	public List<BuyPointData> getBuyPointData () {
		return buyPointData ;
	}
	

	public void setBuyCoinDataList (List<BuyCoinData> buyCoinDataList) {
		this.buyCoinDataList = buyCoinDataList ;
	}
	public void setBuyPointData (List<BuyPointData> buyPointData) {
		this.buyPointData = buyPointData ;
	}

	
}
