/*
 * Adds a user id and a paging window (first, limit) to the coordinates inherited from
 * BaseLatlngParam; the paged queries in IUserPointsAction take it.
 */
package com.ixvodex.hissian.params;

public class BaseParam extends BaseLatlngParam {
	private static final long serialVersionUID = 1L;
	
	protected Integer userId;
	protected Integer first = 0;
	protected Integer limit = 20;
	/**
	 * Writes the default back into the field, so after setFirst(null), getFirst() returns 0 and
	 * stores it. toString reads the field directly and prints null until a getter has run.
	 */
	public Integer getFirst() {
		if(first == null){
			first = 0;
		}
		return first;
	}
	public Integer getLimit() {
		if(limit == null){
			limit = 20;
		}
		return limit;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setFirst(Integer first) {
		this.first = first;
	}
	public void setLimit(Integer limit) {
		this.limit = limit;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	@Override
	public String toString() {
		return "BaseParam [userId=" + userId + ", first=" + first + ", limit="
				+ limit + ", latitude=" + latitude + ", longitude="
				+ longitude + ", isMars=" + isMars + "]";
	}
	

}
