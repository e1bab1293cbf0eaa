package com.ixvodex.hissian.result;

/**
 * A single content string extending BaseData, readable only.
 */
public class LabelData extends BaseData {
	private static final long serialVersionUID = 1L;
	private String content;

	public String getContent() {
		return content;
	}
}
