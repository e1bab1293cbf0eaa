/*
 * Serializable ticket of points, a money amount and a name.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class CashTicketData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Long points;
	private Double money;
	private String name;

	/**
	 * id is not a constructor argument, so getId returns null for instances built here; money has
	 * no getter.
	 */
	public CashTicketData(Long points, Double money, String name) {
		this.points = points;
		this.money = money;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public Long getPoints() {
		return points;
	}

	public String getName() {
		return name;
	}
}
