/*
 * Pairs a coin total and a packet count with a list of SendRedPkgItem entries. Nothing here
 * recomputes the totals from the list, so they can disagree with it if set separately.
 */
package com.ixvodex.hissian.result;

import java.util.List;

public class SendRedPkgDetailData extends BaseData {
	private static final long serialVersionUID = 1L;
	// 红包记录类
	private Long totalCoins;
	private Integer totalRedPkgs;
	private List<SendRedPkgItem> details;

	public List<SendRedPkgItem> getDetails() {
		return details;
	}

	public Long getTotalCoins() {
		return totalCoins;
	}

	public Integer getTotalRedPkgs() {
		return totalRedPkgs;
	}

	public void setDetails(List<SendRedPkgItem> details) {
		this.details = details;
	}

	public void setTotalCoins(Long totalCoins) {
		this.totalCoins = totalCoins;
	}

	public void setTotalRedPkgs(Integer totalRedPkgs) {
		this.totalRedPkgs = totalRedPkgs;
	}
}
