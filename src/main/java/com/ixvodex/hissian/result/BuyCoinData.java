/*
 * Serializable coin-purchase option with an id, Long coin and point counts, a Double money amount,
 * a type and a units string, exposed through getters only.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class BuyCoinData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Long coins;
	private Long points;
	private Double money;
	private Integer type;
	private String units;

	public Integer getId() {
		return id;
	}

	public Long getCoins() {
		return coins;
	}

	public Long getPoints() {
		return points;
	}

	public Double getMoney() {
		return money;
	}

	public Integer getType() {
		return type;
	}

	public String getUnits() {
		return units;
	}
}
