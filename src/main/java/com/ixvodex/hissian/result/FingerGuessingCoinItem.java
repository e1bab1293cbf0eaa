/*
 * Describes one coin option with an id, a coin amount, an icon string and a vip value; it is
 * serializable in its own right rather than through BaseData.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class FingerGuessingCoinItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Long coin;
	private String icon;
	/**
	 * Both constructors leave this at 0, since the three-argument one does not set it.
	 */
	private Integer vip = 0;
	
	public FingerGuessingCoinItem() {
		super();
	}
	public FingerGuessingCoinItem(Integer id, Long coin, String icon) {
		super();
		this.id = id;
		this.coin = coin;
		this.icon = icon;
	}
	public Long getCoin() {
		return coin;
	}
	public String getIcon() {
		return icon;
	}
	public Integer getId() {
		return id;
	}
	public Integer getVip() {
		return vip;
	}
	public void setCoin(Long coin) {
		this.coin = coin;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setVip(Integer vip) {
		this.vip = vip;
	}
	@Override
	public String toString() {
		// super here is Object, so the output ends with the class name and hash code.
		return "FingerGuessingCoinItem [id=" + id + ", coin=" + coin + ", icon=" + icon + ", vip=" + vip + ", toString()=" + super.toString()+ "]";
	}
	
}
