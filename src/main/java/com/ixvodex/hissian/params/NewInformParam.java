/*
 * Carries a report against a chat room, a user or a user's special display photo, with scene
 * choosing which, and for chat rooms a list of ChatMsgParam records as evidence. ChatMsgParam is
 * itself serializable, so each message can be serialized together with the outer object. Neither
 * class checks that msgs agrees with scene.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;
import java.util.List;

public class NewInformParam implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Integer informedObjId;//举报对象id
									  //有可能是用户id、有可能是聊天室id
	private Short scene;//场景
		//	1. 举报聊天室
		//	2. 举报用户
		//	3. 举报用户特殊展示照片
	private Integer informReasonNo;//举报原因
	private List<ChatMsgParam> msgs;//聊天记录  只有场景为1的时候才传参数
	private String informedCallId;//聊天室:舞池房间
	/**
	 * Free-text description of the report; toString leaves it out, as it does informedCallId.
	 */
	private String desc;
	
	/**
	 * One quoted chat message: sender is a user id, and the other fields give the message type,
	 * its text or file name, its time and, for voice, its length.
	 */
	public static class ChatMsgParam implements Serializable{
		private static final long serialVersionUID = 1L;
		private Integer sender;//用户
		private String msgType;//消息类型
		private String msgContent;//消息内容
		/**
		 * Primitive long, so an unset message time reads as 0 rather than null, unlike the boxed
		 * fields around it.
		 */
		private long msgTime;//消息时间
		private Double amrLen;//语音时长
		private String secret;//阅后即焚
		private String fileName;//图片名称
		
		public Double getAmrLen() {
			return amrLen;
		}
		public String getFileName() {
			return fileName;
		}
		public String getMsgContent() {
			return msgContent;
		}
		public long getMsgTime() {
			return msgTime;
		}
		public String getMsgType() {
			return msgType;
		}
		public String getSecret() {
			return secret;
		}
		public Integer getSender() {
			return sender;
		}
		public void setAmrLen(Double amrLen) {
			this.amrLen = amrLen;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public void setMsgContent(String msgContent) {
			this.msgContent = msgContent;
		}
		public void setMsgTime(long msgTime) {
			this.msgTime = msgTime;
		}
		public void setMsgType(String msgType) {
			this.msgType = msgType;
		}
		public void setSecret(String secret) {
			this.secret = secret;
		}
		public void setSender(Integer sender) {
			this.sender = sender;
		}
		/**
		 * Prints every field of the message, including its full content.
		 */
		@Override
		public String toString() {
			return "ChatMsgParam [sender=" + sender + ", msgType=" + msgType
					+ ", msgContent=" + msgContent + ", msgTime=" + msgTime
					+ ", amrLen=" + amrLen + ", secret=" + secret
					+ ", fileName=" + fileName + "]";
		} 
	}

	public String getDesc() {
		return desc;
	}

	public Integer getInformReasonNo() {
		return informReasonNo;
	}

	public String getInformedCallId() {
		return informedCallId;
	}

	public Integer getInformedObjId() {
		return informedObjId;
	}

	public List<ChatMsgParam> getMsgs() {
		return msgs;
	}

	public Short getScene() {
		return scene;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setInformReasonNo(Integer informReasonNo) {
		this.informReasonNo = informReasonNo;
	}

	public void setInformedCallId(String informedCallId) {
		this.informedCallId = informedCallId;
	}

	public void setInformedObjId(Integer informedObjId) {
		this.informedObjId = informedObjId;
	}

	public void setMsgs(List<ChatMsgParam> msgs) {
		this.msgs = msgs;
	}

	public void setScene(Short scene) {
		this.scene = scene;
	}

	/**
	 * With a standard List, msgs is printed through each ChatMsgParam's own toString, so all
	 * quoted message text appears in the result.
	 */
	@Override
	public String toString() {
		return "NewInformParam [informedObjId=" + informedObjId + ", scene="
				+ scene + ", informReasonNo=" + informReasonNo + ", msgs="
				+ msgs + "]";
	}
}
