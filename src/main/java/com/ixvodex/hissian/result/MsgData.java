package com.ixvodex.hissian.result;

/**
 * A message extending BaseData: a String type, content, an Integer sender and a Double timespan,
 * all set through setters with no getters.
 */
public class MsgData extends BaseData {
	private static final long serialVersionUID = 1L;
	private String type;
	private String content;
	private Integer sender;
	private Double timespan;

	public void setType(String type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSender(Integer sender) {
		this.sender = sender;
	}

	public void setTimespan(Double timespan) {
		this.timespan = timespan;
	}
}
