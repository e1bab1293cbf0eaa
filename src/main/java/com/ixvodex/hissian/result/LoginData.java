/*
 * Gathers what a login returns: the user record, password strings, lists of weibo, account and
 * remind entries, timing shorts, flags, coin prices for hall messages and red packets, and an
 * AppUpdateData. The three add methods create their list on first use and then append to it. A
 * getter therefore returns null until either an add call or the matching setter has run. A setter
 * replaces the whole list, including any entries added earlier.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginData implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserData user;
	private String password;
	private String easemobPassword;
	private List<WeiboData> weibos;
	private Short pings;
	private Short pingStart;
	private Short pingEnd;
	private Integer recvMsg;
	private List<Integer> remind;
	private List<AccountData> accounts;
	private Integer switchCall;// 拨打电话开关
	private Integer sysBlackUser; // 是否是系统黑名单用户
	private Integer maxAllowedCreateGroupCount;//最大允许创建和管理的群个数
	private String roomHallId;  //大厅ID
	private Long hallCommonMsgCoin;//发送大厅普通消息的酬金
	private Long hallTopMsgCoin;//发送大厅一般置顶消息的酬金
	private Long hallTopVipMsgCoin;//发送大厅VIP置顶消息的酬金
	private Long sendRedPkgMinCoin;  //发送一个红包的最少金额
	private AppUpdateData appUpdateData;

	/**
	 * Builds a new AccountData from the three values and appends it without checking for
	 * duplicates, so two calls with the same id add two entries.
	 */
	public void addAccount(Integer accountId, String accountName,
			Integer accountType) {
		// Creating the list lazily means a LoginData with no accounts keeps accounts as null
		// rather than an empty list, and callers of getAccounts must allow for that.
		if (accounts == null) {
			accounts = new ArrayList<AccountData>();
		}
		accounts.add(new AccountData(accountId, accountName, accountType));
	}

	/**
	 * Appends one Integer to remind, creating the list on the first call. ArrayList accepts null,
	 * so a null argument is stored as a null element.
	 */
	public void addRemind(Integer remindItem) {
		if (remind == null) {
			remind = new ArrayList<Integer>();
		}
		remind.add(remindItem);
	}

	/**
	 * Same lazy pattern as addAccount. The WeiboData passed in is stored by reference, not copied.
	 */
	public void addWeibo(WeiboData weibo) {
		if (weibos == null) {
			weibos = new ArrayList<WeiboData>();
		}
		weibos.add(weibo);
	}

	/**
	 * Returns the internal list itself, so adding to or removing from the returned list changes
	 * this object.
	 */
	public List<AccountData> getAccounts() {
		return accounts;
	}

	public AppUpdateData getAppUpdateData() {
		return appUpdateData;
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

	public Integer getMaxAllowedCreateGroupCount() {
		return maxAllowedCreateGroupCount;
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

	public List<Integer> getRemind() {
		return remind;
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

	public Integer getSysBlackUser() {
		return sysBlackUser;
	}

	public UserData getUser() {
		return user;
	}

	public List<WeiboData> getWeibos() {
		return weibos;
	}

	/**
	 * Replaces the list outright. Entries added earlier through addAccount are dropped, and the
	 * new list is shared with the caller.
	 */
	public void setAccounts(List<AccountData> accounts) {
		this.accounts = accounts;
	}

	public void setAppUpdateData(AppUpdateData appUpdateData) {
		this.appUpdateData = appUpdateData;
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

	public void setMaxAllowedCreateGroupCount(Integer maxAllowedCreateGroupCount) {
		this.maxAllowedCreateGroupCount = maxAllowedCreateGroupCount;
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

	public void setRemind(List<Integer> remind) {
		this.remind = remind;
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

	public void setSysBlackUser(Integer sysBlackUser) {
		this.sysBlackUser = sysBlackUser;
	}

	public void setUser(UserData user) {
		this.user = user;
	}

	public void setWeibos(List<WeiboData> weibos) {
		this.weibos = weibos;
	}

	@Override
	public String toString() {
		// Nested objects such as user, the three lists and appUpdateData print through their own
		// toString methods, and lists that were never created print as "null".
		return "LoginData [user=" + user + ", password=" + password
				+ ", easemobPassword=" + easemobPassword + ", pings=" + pings
				+ ", pingStart=" + pingStart + ", pingEnd=" + pingEnd
				+ ", recvMsg=" + recvMsg + ", switchCall=" + switchCall
				+ ", sysBlackUser=" + sysBlackUser
				+ ", maxAllowedCreateGroupCount=" + maxAllowedCreateGroupCount
				+ ", roomHallId=" + roomHallId + ", hallCommonMsgCoin="
				+ hallCommonMsgCoin + ", hallTopMsgCoin=" + hallTopMsgCoin
				+ ", sendRedPkgMinCoin=" + sendRedPkgMinCoin + ", weibos="
				+ weibos + ", remind=" + remind + ", accounts=" + accounts
				+ ", appUpdateData=" + appUpdateData + "]";
	}

}
