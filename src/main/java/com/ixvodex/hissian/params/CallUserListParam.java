/*
 * Extends BaseParam with one extra Integer, reqCallDataType, for requesting call user lists.
 */
package com.ixvodex.hissian.params;

public class CallUserListParam extends BaseParam {
	private static final long serialVersionUID = 1L;
	private Integer reqCallDataType;

	public void setReqCallDataType(Integer reqCallDataType) {
		this.reqCallDataType = reqCallDataType;
	}
}
