/*
 * Prompt message that carries text in context and a promptType code defaulting to 1. check()
 * always accepts it, so a null context or any promptType value gets through.
 */
package com.ixvodex.hissian.tcpbean;

public class PromptMsg extends BaseMsg {
	private static final long serialVersionUID = 1L;

	private int promptType = 1;

	private String context;

	public PromptMsg() {
		type = msgType.promptMsg;
	}

	@Override
	public boolean check() {
		return true;
	}

	public String getContext() {
		return context;
	}

	public int getPromptType() {
		return promptType;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setPromptType(int promptType) {
		this.promptType = promptType;
	}

	@Override
	public String toString() {
		return "PromptMsg [promptType=" + promptType + ", context=" + context
				+ ", toString()=" + super.toString() + "]";
	}


}
