/*
 * Describes one chat notification: the receiver, whether it goes to a group, message text with
 * optional extra text, a message type and a send count. isGroup, sendMsg and msgType start with
 * defaults so an untouched object still carries values. The other fields stay null until set.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class ChatNotifyParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer receiver;
	/**
	 * isGroup is a nullable Integer defaulting to 0, whereas sendMsg and msgType are primitive
	 * ints defaulting to 1, so only isGroup can be set back to null.
	 */
	private Integer isGroup = 0;
	private int sendMsg = 1;
	private String context;
	private String easemobGroupId;
	private int msgType = 1;
	private String additionalContext;
	/**
	 * A wrapper with no default, so it is null unless set; it is separate from sendMsg, which
	 * always holds an int.
	 */
	private Integer sendMsgCount;

    public String getAdditionalContext() {
        return additionalContext;
    }

    public String getContext() {
		return context;
	}

	public String getEasemobGroupId() {
		return easemobGroupId;
	}

	public Integer getIsGroup() {
		return isGroup;
	}

	public int getMsgType() {
		return msgType;
	}

	public Integer getReceiver() {
		return receiver;
	}

	public int getSendMsg() {
		return sendMsg;
	}

    public Integer getSendMsgCount() {
        return sendMsgCount;
    }

    public void setAdditionalContext(String additionalContext) {
        this.additionalContext = additionalContext;
    }

    public void setContext(String context) {
		this.context = context;
	}

	public void setEasemobGroupId(String easemobGroupId) {
		this.easemobGroupId = easemobGroupId;
	}

	public void setIsGroup(Integer isGroup) {
		this.isGroup = isGroup;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setReceiver(Integer receiver) {
		this.receiver = receiver;
	}

	public void setSendMsg(int sendMsg) {
		this.sendMsg = sendMsg;
	}

    public void setSendMsgCount(Integer sendMsgCount) {
        this.sendMsgCount = sendMsgCount;
    }

    @Override
	public String toString() {
		return "ChatNotifyParam [receiver=" + receiver + ", isGroup=" + isGroup
				+ ", sendMsg=" + sendMsg + ", context=" + context
				+ ", easemobGroupId=" + easemobGroupId + ", msgType=" + msgType
				+ ", additionalContext=" + additionalContext
				+ ", sendMsgCount=" + sendMsgCount + "]";
	}
}
