/*
 * Read-only context, href, link text and type strings extending BaseData; nothing in the class
 * assigns them.
 */
package com.ixvodex.hissian.result;

public class ChargeGuideData extends BaseData {
	private static final long serialVersionUID = 1L;
	private String context;
	private String href;
	private String hrefTxt;
	private String type;

	public String getContext() {
		return context;
	}

	public String getHref() {
		return href;
	}

	public String getHrefTxt() {
		return hrefTxt;
	}

	public String getType() {
		return type;
	}
}
