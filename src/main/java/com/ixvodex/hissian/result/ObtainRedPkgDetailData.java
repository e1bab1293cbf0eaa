/*
 * Extends RedPkgBaseData with the results of opening a red packet: a summary, the per-claimant
 * ObtainRedPkgItem list, the current user's coin and cash amounts, a total coin figure, and counts
 * of total, luck and unluck packets. Counts and totals are stored exactly as given, and no method
 * derives one from the list or from the others.
 */
package com.ixvodex.hissian.result;

import java.util.List;

public class ObtainRedPkgDetailData extends RedPkgBaseData {

	private static final long serialVersionUID = 1L;

	private String summary;

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Nothing here ties the list to the totals. A list of three items with coins 5, 3 and 2 can
	 * sit beside any totalCoins value and any totalRedPkgs count.
	 */
	private List<ObtainRedPkgItem> details;
	private Long myCoins;
	private Double myCash;
	private Long totalCoins;
	/**
	 * totalRedPkgs, luckRedPkgs and unluckRedPkgs are set independently, so luckRedPkgs +
	 * unluckRedPkgs is not kept equal to totalRedPkgs. All three are nullable Integers.
	 */
	private Integer totalRedPkgs;
	private Integer luckRedPkgs;
	private Integer unluckRedPkgs;

	public List<ObtainRedPkgItem> getDetails() {
		return details;
	}

	public Integer getLuckRedPkgs() {
		return luckRedPkgs;
	}

	public Double getMyCash() {
		return myCash;
	}

	public Long getMyCoins() {
		return myCoins;
	}

	public Long getTotalCoins() {
		return totalCoins;
	}

	public Integer getTotalRedPkgs() {
		return totalRedPkgs;
	}

	public Integer getUnluckRedPkgs() {
		return unluckRedPkgs;
	}

	public void setDetails(List<ObtainRedPkgItem> details) {
		this.details = details;
	}

	public void setLuckRedPkgs(Integer luckRedPkgs) {
		this.luckRedPkgs = luckRedPkgs;
	}

	public void setMyCash(Double myCash) {
		this.myCash = myCash;
	}

	public void setMyCoins(Long myCoins) {
		this.myCoins = myCoins;
	}

	public void setTotalCoins(Long totalCoins) {
		this.totalCoins = totalCoins;
	}

	public void setTotalRedPkgs(Integer totalRedPkgs) {
		this.totalRedPkgs = totalRedPkgs;
	}

	public void setUnluckRedPkgs(Integer unluckRedPkgs) {
		this.unluckRedPkgs = unluckRedPkgs;
	}

	@Override
	public String toString() {
		// Prints every field here except myCash, then the superclass's toString result under the
		// label toString().
		return "ObtainRedPkgDetailData [summary=" + summary + ", details="
				+ details + ", myCoins=" + myCoins + ", totalCoins="
				+ totalCoins + ", totalRedPkgs=" + totalRedPkgs
				+ ", luckRedPkgs=" + luckRedPkgs + ", unluckRedPkgs="
				+ unluckRedPkgs + ", toString()=" + super.toString() + "]";
	}

	
}
