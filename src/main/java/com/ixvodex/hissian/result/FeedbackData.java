/*
 * Wraps a list of feedback entries on top of BaseData. Each FeedbackDetail is a flat record of one
 * message: an id and a guid, the submitting and answering users, a message type code and text, a
 * time tag, and width and height values. No field is validated, and the boxed types mean any of
 * them may be null.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;
import java.util.List;

public class FeedbackData extends BaseData {
	private static final long serialVersionUID = 1L;
	/**
	 * Stored by reference without copying; it stays null until the setter is called.
	 */
	private List<FeedbackDetail> feedbackDetails;
	public List<FeedbackDetail> getFeedbackDetails() {
		return feedbackDetails;
	}
	public void setFeedbackDetails(List<FeedbackDetail> feedbackDetails) {
		this.feedbackDetails = feedbackDetails;
	}
	@Override
	public String toString() {
		return "FeedbackData [feedbackDetails=" + feedbackDetails + ", toString()=" + super.toString() + "]";
	}

	/**
	 * Static nested class, so entries can be built without an enclosing FeedbackData instance.
	 */
	public static class FeedbackDetail implements Serializable {
		private static final long serialVersionUID = 1L;
		private Integer id;
		private String guid;
		private UserBaseData feedbackUser;//反馈人
		private Integer msgType;
		private String msgContext;
		private Long timetag;//反馈的时间
		private UserBaseData answerer;//答复人
		private Integer width;
		private Integer height;
		
		
		public UserBaseData getAnswerer() {
			return answerer;
		}
		public UserBaseData getFeedbackUser() {
			return feedbackUser;
		}
		public String getGuid() {
			return guid;
		}
		public Integer getHeight() {
			return height;
		}
		public Integer getId() {
			return id;
		}
		public String getMsgContext() {
			return msgContext;
		}
		public Integer getMsgType() {
			return msgType;
		}
		public Long getTimetag() {
			return timetag;
		}
		public Integer getWidth() {
			return width;
		}
		public void setAnswerer(UserBaseData answerer) {
			this.answerer = answerer;
		}
		public void setFeedbackUser(UserBaseData feedbackUser) {
			this.feedbackUser = feedbackUser;
		}
		public void setGuid(String guid) {
			this.guid = guid;
		}
		public void setHeight(Integer height) {
			this.height = height;
		}
		public void setId(Integer id) {
			this.id = id;
		}
		public void setMsgContext(String msgContext) {
			this.msgContext = msgContext;
		}
		public void setMsgType(Integer msgType) {
			this.msgType = msgType;
		}
		public void setTimetag(Long timetag) {
			this.timetag = timetag;
		}
		public void setWidth(Integer width) {
			this.width = width;
		}
		
		
		/**
		 * Leaves out width and height, so log output never shows those two values.
		 */
		@Override
		public String toString() {
			return "FeedbackDetail [id=" + id + ", guid=" + guid + ", feedbackUser=" + feedbackUser + ", msgType="
					+ msgType + ", msgContext=" + msgContext + ", timetag=" + timetag + ", answerer="
					+ answerer + "]";
		}
		
		
	}
}
