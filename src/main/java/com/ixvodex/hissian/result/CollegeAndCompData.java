/*
 * Result holding a college and a company name on top of the status fields inherited from Base.
 */
package com.ixvodex.hissian.result;

/**
 * 学校和公司信息返回
 * 
 */
public class CollegeAndCompData extends Base {

	private static final long serialVersionUID = 1L;

	private String college;

	private String company;

	public CollegeAndCompData() {

	}

	/**
	 * Sets only the inherited isExpired; college and company stay null.
	 */
	public CollegeAndCompData(boolean isExpired) {
		this.isExpired = isExpired;
	}

	public String getCollege() {
		return college;
	}

	public String getCompany() {
		return company;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * Prints only the inherited isSuccess and desc, tab-separated; college and company are left
	 * out.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(isSuccess);
		builder.append("\t");
		builder.append(desc);
		return builder.toString();
	}
}
