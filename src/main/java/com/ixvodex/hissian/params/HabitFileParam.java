/*
 * Holds the habit part of a user's profile file as five boxed Short values: areaLove, bodyPart,
 * needKids, sexFirst and withParent. FileParam nests it beside BaseFileParam. Each getter returns
 * what its setter stored, and null means that value was never set.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class HabitFileParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Short areaLove;
	private Short bodyPart;
	private Short needKids;
	private Short sexFirst;
	private Short withParent;

	public Short getAreaLove() {
		return areaLove;
	}

	public void setAreaLove(Short areaLove) {
		this.areaLove = areaLove;
	}

	public Short getBodyPart() {
		return bodyPart;
	}

	public void setBodyPart(Short bodyPart) {
		this.bodyPart = bodyPart;
	}

	public Short getNeedKids() {
		return needKids;
	}

	public void setNeedKids(Short needKids) {
		this.needKids = needKids;
	}

	public Short getSexFirst() {
		return sexFirst;
	}

	public void setSexFirst(Short sexFirst) {
		this.sexFirst = sexFirst;
	}

	public Short getWithParent() {
		return withParent;
	}

	public void setWithParent(Short withParent) {
		this.withParent = withParent;
	}
}
