/*
 * Reports a seated user's wagers as four optional slots, a seat number and a total. check() needs
 * every slot that is set to be non-negative and at least one slot to be set. totalWager and seatNo
 * are not examined by check() and are not derived from the slots, so the caller must keep them
 * consistent.
 */
package com.ixvodex.hissian.tcpbean;

public class SeatedUserWagerMsg extends BaseMsg {

	private static final long serialVersionUID = 1L;

	private Integer seatNo;
	private Long wager1;
	private Long wager2;
	private Long wager3;
	private Long wager4;
	private Long totalWager;

	public SeatedUserWagerMsg() {
		type = msgType.seatedUserWagerMsg;
	}

	@Override
	public boolean check() {
		// Examples: wager1=0 with the rest null passes; all four null fails; wager2=-5 fails
		// whatever the others hold. Zeros are accepted, so a message whose set slots are all zero
		// still passes.
		return ((wager1 == null || wager1 >= 0)
				&& (wager2 == null || wager2 >= 0)
				&& (wager3 == null || wager3 >= 0)
				&& (wager4 == null || wager4 >= 0)
				&& !(wager1 == null && wager2 == null && wager3 == null && wager4 == null));
	}

	public Integer getSeatNo() {
		return seatNo;
	}

	public Long getTotalWager() {
		return totalWager;
	}

	public Long getWager1() {
		return wager1;
	}

	public Long getWager2() {
		return wager2;
	}

	public Long getWager3() {
		return wager3;
	}

	public Long getWager4() {
		return wager4;
	}

	public void setSeatNo(Integer seatNo) {
		this.seatNo = seatNo;
	}

	public void setTotalWager(Long totalWager) {
		this.totalWager = totalWager;
	}

	public SeatedUserWagerMsg setWager1(Long wager1) {
		this.wager1 = wager1;
		return this;
	}

	public SeatedUserWagerMsg setWager2(Long wager2) {
		this.wager2 = wager2;
		return this;
	}

	public SeatedUserWagerMsg setWager3(Long wager3) {
		this.wager3 = wager3;
		return this;
	}

	public SeatedUserWagerMsg setWager4(Long wager4) {
		this.wager4 = wager4;
		return this;
	}

	@Override
	public String toString() {
		return "SeatedUserWagerMsg [seatNo=" + seatNo + ", wager1=" + wager1
				+ ", wager2=" + wager2 + ", wager3=" + wager3 + ", wager4="
				+ wager4 + ", totalWager=" + totalWager + ", toString()="
				+ super.toString() + "]";
	}


}
