/*
 * Extends BaseParam with the age and sex filters that IChanceAction.chanceNearby takes.
 */
package com.ixvodex.hissian.params;

public class ChanceParam extends BaseParam {
	private static final long serialVersionUID = 1L;
	private Integer age;
	private String sex;

	public void setAge(Integer age) {
		this.age = age;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
