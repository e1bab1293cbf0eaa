/*
 * Extends BaseParam with a ranking query: topType, an optional topNo and a needMyself flag;
 * toString nests BaseParam's string inside its own.
 */
package com.ixvodex.hissian.params;

public class PkMarryTopParam extends BaseParam {
	private static final long serialVersionUID = 1L;
	private int topType;
	private int needMyself=0;//是否需要我的排名信息
	/**
	 * Boxed, so null can mean no position was given, while topType and needMyself fall back to 0.
	 */
	private Integer topNo;
	public int getNeedMyself() {
		return needMyself;
	}

	public Integer getTopNo() {
		return topNo;
	}

	public int getTopType() {
		return topType;
	}

	public void setNeedMyself(int needMyself) {
		this.needMyself = needMyself;
	}

	public void setTopNo(Integer topNo) {
		this.topNo = topNo;
	}

	public void setTopType(int topType) {
		this.topType = topType;
	}

	@Override
	public String toString() {
		return "PkMarryTopParam [topType=" + topType + ", needMyself="
				+ needMyself + ", topNo=" + topNo + ", toString()="
				+ super.toString() + "]";
	}

}
