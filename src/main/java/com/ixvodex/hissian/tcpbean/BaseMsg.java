/*
 * Base for serializable typed messages. Each subclass sets the protected type byte to one of the
 * msgType codes in its constructor and supplies check() as its own validity rule. Every instance
 * starts with a msgId built from its creation time to the millisecond, an errCode of SUCCESS, and
 * request and type of -1. The setters for errCode, request and userId return this so calls can
 * chain, but the chain is typed as BaseMsg.
 */
package com.ixvodex.hissian.tcpbean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseMsg implements Serializable {

	public static interface msgType {

		int login = 1;// 1 LoginMsg 登录

		int heartBeat = 2;// 2 心跳消息

		int logout = 3;// 3 LogoutMsg 登出

		int wagerMsg = 4;// 4 WagerMsg

		int confirmMsg = 5;// 5 ConfirmMsg 确认消息

		int seatChangedMsg = 6;// 6 SeatChangedMsg

		int seatedUserWagerMsg = 7;// 7 SeatedUserWagerMsg

		int promptMsg = 8;// 8 PromptMsg 提示信息

	}

	public static interface errorCode {

		int SUCCESS = 0;// SUCCESS

		int USERID_IS_EMPTY = -1;// USERID_IS_EMPTY

		int USERID_NOT_EXIST = -2;// USERID_NOT_EXIST

		int USERID_UNLOGIN = -3;// USERID_UNLOGIN

		int PARAM_ERR = -4;// PARAM_ERR

		int STATE_ERR = -5;// STATE_ERR

		int BANKER_WAGER_ERR = -6;// BANKER_WAGER_ERR

		int CHANNEL_ERR = -1000;// CHANNEL_ERR
	}

	private static final long serialVersionUID = 1L;
	private String msgId;
	private String errDesc;

	private Integer userId;

	private int errCode = errorCode.SUCCESS;

	/**
	 * Stays -1 unless a subclass constructor assigns a msgType code; those int constants (1 to 8)
	 * fit in a byte as compile-time constants.
	 */
	protected byte type = -1;

	private int request = -1;

	public BaseMsg() {
		// Gives 17 digits, year through milliseconds; two messages created in the same millisecond
		// get the same msgId.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		msgId = fmt.format(new Date());
	}

	abstract public boolean check();

	public int getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public String getMsgId() {
		return msgId;
	}

	public byte getMsgType() {
		return type;
	}

	public int getRequest() {
		return request;
	}

	public Integer getUserId() {
		return userId;
	}

	public BaseMsg setErrCode(int errCode) {
		this.errCode = errCode;
		return this;
	}

	public BaseMsg setErrCode(int errCode, String errDesc) {
		this.errCode = errCode;
		this.errDesc = errDesc;
		return this;
	}

	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public BaseMsg setRequest(int request) {
		this.request = request;
		return this;
	}

	public BaseMsg setUserId(Integer userId) {
		this.userId = userId;
		return this;
	}

	@Override
	public String toString() {
		return "BaseMsg [msgId=" + msgId + ", userId=" + userId + ", errCode="
				+ errCode + ", errDesc=" + errDesc + ", type=" + type
				+ ", request=" + request + "]";
	}
}
