/*
 * Carries an answer to a question, identified by question id, answer id, schema number and step.
 * Callers fill it through setters only, and any field left unset stays null.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class AnswerParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer questId;
	private Integer answerId;
	private Integer schemaNo;
	private Integer step;

	public void setQuestId(Integer questId) {
		this.questId = questId;
	}

	public void setAnswerId(Integer answerId) {
		this.answerId = answerId;
	}

	public void setSchemaNo(Integer schemaNo) {
		this.schemaNo = schemaNo;
	}

	public void setStep(Integer step) {
		this.step = step;
	}
}
