/*
 * Extends BaseParam with a sex filter and a Short lastUserType for the IFateAction queries.
 */
package com.ixvodex.hissian.params;

public class FateParam extends BaseParam {
	private static final long serialVersionUID = 1L;
	private String sex;
	private Short lastUserType;

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setLastUserType(Short lastUserType) {
		this.lastUserType = lastUserType;
	}
}
