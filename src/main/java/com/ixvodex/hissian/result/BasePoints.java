/*
 * Extends the BaseData result with a user's balances and VIP state: points, coins, cash, the VIP
 * flag, level and time. Every field is a boxed type left null until its setter runs, so callers
 * must not unbox without a check.
 */
package com.ixvodex.hissian.result;

public class BasePoints extends BaseData{

	private static final long serialVersionUID = 1L;

	/**
	 * Separate from coins; neither value is derived from the other in this class.
	 */
	private Long points ;

	/**
	 * 乐币
	 */
	private Long coins ;

	/**
	 *  vip
	 */
	private Integer vip ;

	/**
	 * vip等级
	 */
	private Integer vipLevel ;

	/**
	 * vip时间
	 */
	private Long vipTime ;
	
	/**
	 * 现金
	 */
	private Double cash ;


	public BasePoints () {}
	

	/**
	 * 乐币
	 * @return 
	 */
	public Long getCoins () {
		return coins ;
	}

	/**
	 *  vip
	 * @return 
	 */
	public Integer getVip () {
		return vip ;
	}

	/**
	 * vip等级
	 * @return 
	 */
	public Integer getVipLevel () {
		return vipLevel ;
	}

	/**
	 * vip时间
	 * @return 
	 */
	public Long getVipTime () {
		return vipTime ;
	}

	public Long getPoints() {
		return points;
	}


	public Double getCash() {
		return cash;
	}

	/**
	 * 乐币
	 * @param coins
	 */
	public void setCoins (Long coins) {
		this.coins = coins ;
	}

	/**
	 *  vip
	 * @param vip
	 */
	public void setVip (Integer vip) {
		this.vip = vip ;
	}

	/**
	 * vip等级
	 * @param vipLevel
	 */
	public void setVipLevel (Integer vipLevel) {
		this.vipLevel = vipLevel ;
	}

	/**
	 * vip时间
	 * @param vipTime
	 */
	public void setVipTime (Long vipTime) {
		this.vipTime = vipTime ;
	}

	public void setPoints(Long points) {
		this.points = points;
	}
	
	public void setCash(Double cash) {
		this.cash = cash;
	}
	
	@Override
	public String toString() {
		// Appends BaseData's text, which in turn ends with Base's, so the output shows the
		// balances, the result fields, the success flag and the description.
		return "BasePoints [points=" + points + ", coins=" + coins + ", vip=" + vip + ", vipLevel=" + vipLevel
				+ ", vipTime=" + vipTime + ", cash=" + cash + ", toString()=" + super.toString() + "]";
	}

}
