package com.ixvodex.msg.client.impl;

import java.io.Serializable;
import java.util.UUID;

/**
 * One UDP packet, sent as JSON. cmd -1 is hello, 0 exit, -2 echo request and 2 its reply, -3 a
 * message push (and its send request) and 3 its acknowledgement, -4/-5/-6 room login, logout and
 * "in room?"; any other cmd is a reply matched by seqId. data is JSON text (hello: "r" or "h").
 */
public class UDPObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String seqId = UUID.randomUUID().toString();
	private String uid;
	private String sid;
	private String rid;
	private int cmd;
	private String data;
	private long cv;
	private int as;
	private int us;
	private int iwc;
	private int sendTimes;

	public UDPObject(String uid, String sid, String rid, int cmd) {
		this.uid = uid;
		this.sid = sid;
		this.rid = rid;
		this.cmd = cmd;
	}

	public String getSeqId() {
		return seqId;
	}

	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getRid() {
		return rid;
	}

	public int getCmd() {
		return cmd;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setCv(long cv) {
		this.cv = cv;
	}

	public void setAs(int as) {
		this.as = as;
	}

	public void setUs(int us) {
		this.us = us;
	}

	public void setIwc(int iwc) {
		this.iwc = iwc;
	}

	public void addSendTimes() {
		sendTimes++;
	}

	public boolean isHello() {
		return cmd == -1;
	}

	@Override
	public String toString() {
		return "UDPObject [seqId=" + seqId + ", uid=" + uid + ", rid=" + rid + ", cmd=" + cmd
				+ ", sendTimes=" + sendTimes + ", data=" + data + "]";
	}
}
