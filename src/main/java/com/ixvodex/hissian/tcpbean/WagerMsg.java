/*
 * Wager message with a gameId, four optional wager slots and an optional nested WagerMsg
 * attachment. check() accepts it only when no set slot is negative, at least one slot is set, and
 * the set slots sum to more than zero. Neither gameId nor the attachment is looked at by check().
 */
package com.ixvodex.hissian.tcpbean;

public class WagerMsg extends BaseMsg {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds another WagerMsg; toString and check both leave it out.
	 */
	private WagerMsg attachment; // 消息附件

	private Integer gameId;
	private Long wager1;
	private Long wager2;
	private Long wager3;
	private Long wager4;

	public WagerMsg() {
		type = msgType.wagerMsg;
	}

	@Override
	public boolean check() {
		boolean checkBoolean = false;
		if ((wager1 == null || wager1 >= 0)
				&& (wager2 == null || wager2 >= 0)
				&& (wager3 == null || wager3 >= 0)
				&& (wager4 == null || wager4 >= 0)
				&& !(wager1 == null && wager2 == null && wager3 == null && wager4 == null)) {

			// Null slots count as zero. For example, wager1=0 and wager3=5 sum to 5 and pass,
			// while wager1=0 alone sums to 0 and fails.
			long wagerCount = 0l;
			if (wager1 != null)
				wagerCount += wager1;

			if (wager2 != null)
				wagerCount += wager2;

			if (wager3 != null)
				wagerCount += wager3;

			if (wager4 != null)
				wagerCount += wager4;

			checkBoolean = wagerCount > 0;
		}

		return checkBoolean;
	}

	public WagerMsg getAttachment() {
		return attachment;
	}

	public Integer getGameId() {
		return gameId;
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

	public void setAttachment(WagerMsg attachment) {
		this.attachment = attachment;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public WagerMsg setWager1(Long wager1) {
		this.wager1 = wager1;
		return this;
	}

	public WagerMsg setWager2(Long wager2) {
		this.wager2 = wager2;
		return this;
	}

	public WagerMsg setWager3(Long wager3) {
		this.wager3 = wager3;
		return this;
	}

	public WagerMsg setWager4(Long wager4) {
		this.wager4 = wager4;
		return this;
	}

	@Override
	public String toString() {
		return "WagerMsg [wager1=" + wager1 + ", wager2=" + wager2 + ", wager3="
				+ wager3 + ", wager4=" + wager4 + ", toString()="
				+ super.toString() + "]";
	}
}
