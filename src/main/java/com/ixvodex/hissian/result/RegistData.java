/*
 * BaseData subclass holding two password strings, three Short values, message and call settings, a
 * group limit, three Long balances, a name, a hall id and four coin prices. It is a plain holder:
 * each getter returns exactly what its setter stored, which may be null.
 */
package com.ixvodex.hissian.result;

public class RegistData extends BaseData {

	private static final long serialVersionUID = 1L;
	private String password;
	private String easemobPassword;
	/**
	 * pings, pingStart and pingEnd are boxed Short. Unboxing one while it is unset throws
	 * NullPointerException. Their setters do not accept an int literal directly, so a caller must
	 * write setPings((short) 1), because method calls do not narrow int to Short.
	 */
	private Short pings;
	private Short pingStart;
	private Short pingEnd;
	private Integer recvMsg;
	private Integer switchCall;
	/**
	 * Integer limit that is null until set; no lower or upper bound is enforced here.
	 */
	private Integer maxAllowedCreateGroupCount;
	/**
	 * charms, integral and coin are independent Long values with no relation enforced among them.
	 */
	private Long charms;
	private Long integral;
	private Long coin;
	private String name;
	private String roomHallId;

	/**
	 * The three hall message prices are independent Long values. Nothing here orders them, so the
	 * top price can sit below the common one if it is set that way.
	 */
	private Long hallCommonMsgCoin;
	
	private Long hallTopMsgCoin;
	
	private Long hallTopVipMsgCoin;

	// 红包费用
	private Long sendRedPkgMinCoin;

	public Long getCharms() {
		return charms;
	}
	public Long getCoin() {
		return coin;
	}

	public String getEasemobPassword() {
		return easemobPassword;
	}

	public Long getHallCommonMsgCoin() {
		return hallCommonMsgCoin;
	}

	public Long getHallTopMsgCoin() {
		return hallTopMsgCoin;
	}

	public Long getHallTopVipMsgCoin() {
		return hallTopVipMsgCoin;
	}

	public Long getIntegral() {
		return integral;
	}
	public Integer getMaxAllowedCreateGroupCount() {
		return maxAllowedCreateGroupCount;
	}
	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public Short getPingEnd() {
		return pingEnd;
	}
	public Short getPingStart() {
		return pingStart;
	}
	public Short getPings() {
		return pings;
	}

	public Integer getRecvMsg() {
		return recvMsg;
	}

	public String getRoomHallId() {
		return roomHallId;
	}

	public Long getSendRedPkgMinCoin() {
		return sendRedPkgMinCoin;
	}

	public Integer getSwitchCall() {
		return switchCall;
	}
	public void setCharms(Long charms) {
		this.charms = charms;
	}
	public void setCoin(Long coin) {
		this.coin = coin;
	}
	public void setEasemobPassword(String easemobPassword) {
		this.easemobPassword = easemobPassword;
	}
	public void setHallCommonMsgCoin(Long hallCommonMsgCoin) {
		this.hallCommonMsgCoin = hallCommonMsgCoin;
	}
	public void setHallTopMsgCoin(Long hallTopMsgCoin) {
		this.hallTopMsgCoin = hallTopMsgCoin;
	}
	public void setHallTopVipMsgCoin(Long hallTopVipMsgCoin) {
		this.hallTopVipMsgCoin = hallTopVipMsgCoin;
	}
	public void setIntegral(Long integral) {
		this.integral = integral;
	}
	public void setMaxAllowedCreateGroupCount(Integer maxAllowedCreateGroupCount) {
		this.maxAllowedCreateGroupCount = maxAllowedCreateGroupCount;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPingEnd(Short pingEnd) {
		this.pingEnd = pingEnd;
	}
	public void setPingStart(Short pingStart) {
		this.pingStart = pingStart;
	}
	public void setPings(Short pings) {
		this.pings = pings;
	}
	public void setRecvMsg(Integer recvMsg) {
		this.recvMsg = recvMsg;
	}
	public void setRoomHallId(String roomHallId) {
		this.roomHallId = roomHallId;
	}
	public void setSendRedPkgMinCoin(Long sendRedPkgMinCoin) {
		this.sendRedPkgMinCoin = sendRedPkgMinCoin;
	}
	public void setSwitchCall(Integer switchCall) {
		this.switchCall = switchCall;
	}

	/**
	 * Builds the text by concatenation and ends with BaseData's toString. A null field prints as
	 * the word null rather than causing a failure.
	 */
	@Override
	public String toString() {
		return "RegistData [password=" + password + ", easemobPassword="
				+ easemobPassword + ", pings=" + pings + ", pingStart="
				+ pingStart + ", pingEnd=" + pingEnd + ", recvMsg=" + recvMsg
				+ ", switchCall=" + switchCall
				+ ", maxAllowedCreateGroupCount=" + maxAllowedCreateGroupCount
				+ ", charms=" + charms + ", integral=" + integral + ", coin="
				+ coin + ", name=" + name + ", roomHallId=" + roomHallId
				+ ", hallCommonMsgCoin=" + hallCommonMsgCoin
				+ ", hallTopMsgCoin=" + hallTopMsgCoin
				+ ", sendRedPkgMinCoin=" + sendRedPkgMinCoin + ", toString()="
				+ super.toString() + "]";
	}
}
