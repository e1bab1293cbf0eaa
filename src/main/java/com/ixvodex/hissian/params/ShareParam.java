/*
 * Share request parameters extending BaseParam: a share id, an action type, content, a lastId, a
 * numeric type and four string fields named after outgoing targets, all set through setters only
 * and null until assigned.
 */
package com.ixvodex.hissian.params;

public class ShareParam extends BaseParam {
	private static final long serialVersionUID = 1L;
	private Integer shareId;
	private String actType;
	private String content;
	private Integer lastId;
	private Integer type;
	private String toSina;
	private String toTencent;
	/**
	 * toQQWeibo and toQQWeibo1 are separate fields; setting one leaves the other untouched.
	 */
	private String toQQWeibo;
	private String toQQWeibo1;

	public void setShareId(Integer shareId) {
		this.shareId = shareId;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLastId(Integer lastId) {
		this.lastId = lastId;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setToSina(String toSina) {
		this.toSina = toSina;
	}

	public void setToTencent(String toTencent) {
		this.toTencent = toTencent;
	}

	public void setToQQWeibo(String toQQWeibo) {
		this.toQQWeibo = toQQWeibo;
	}

	public void setToQQWeibo1(String toQQWeibo1) {
		this.toQQWeibo1 = toQQWeibo1;
	}
}
