/*
 * Serializable record of a questId, answerId, schemaNo and step with answer and content strings;
 * every field has both a getter and a setter.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class QuestMsgData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer questId;
	private Integer answerId;
	private Integer schemaNo;
	/**
	 * The ids and counters are boxed Integers, so each reads null until set rather than 0.
	 */
	private Integer step;
	/**
	 * answer and answerId are independent fields; setting one leaves the other as it was.
	 */
	private String answer;
	private String content;

	public Integer getQuestId() {
		return questId;
	}

	public void setQuestId(Integer questId) {
		this.questId = questId;
	}

	public Integer getAnswerId() {
		return answerId;
	}

	public void setAnswerId(Integer answerId) {
		this.answerId = answerId;
	}

	public Integer getSchemaNo() {
		return schemaNo;
	}

	public void setSchemaNo(Integer schemaNo) {
		this.schemaNo = schemaNo;
	}

	public Integer getStep() {
		return step;
	}

	public void setStep(Integer step) {
		this.step = step;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
