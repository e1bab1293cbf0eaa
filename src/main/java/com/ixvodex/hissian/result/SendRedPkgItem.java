/*
 * Serializable row for one red packet: its id, a Calendar timestamp, a coin amount, a type, and
 * opened and total counts. It has plain accessors and a toString that covers all six fields.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;
import java.util.Calendar;

public class SendRedPkgItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String redPkgId; // '红包ID'

	/**
	 * Calendar is mutable, and the getter returns the stored reference itself. Changing the
	 * returned object therefore changes this item's timestamp as well.
	 */
	private Calendar timetag; 

	private Long coins; // 拆开可以领的逗币数

	private Integer type;

	/**
	 * obtainCount and totalCount are separate boxed values; nothing here keeps obtainCount at or
	 * below totalCount.
	 */
	private Integer obtainCount; // 已拆开个数

	private Integer totalCount; // 可拆开总个数

	public Long getCoins() {
		return coins;
	}

	public Integer getObtainCount() {
		return obtainCount;
	}

	public String getRedPkgId() {
		return redPkgId;
	}

	public Calendar getTimetag() {
		return timetag;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public Integer getType() {
		return type;
	}

	public void setCoins(Long coins) {
		this.coins = coins;
	}

	public void setObtainCount(Integer obtainCount) {
		this.obtainCount = obtainCount;
	}

	public void setRedPkgId(String redPkgId) {
		this.redPkgId = redPkgId;
	}

	public void setTimetag(Calendar timetag) {
		this.timetag = timetag;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "SendRedPkgItem [redPkgId=" + redPkgId + ", timetag=" + timetag
				+ ", coins=" + coins + ", type=" + type + ", obtainCount="
				+ obtainCount + ", totalCount=" + totalCount + "]";
	}
}
