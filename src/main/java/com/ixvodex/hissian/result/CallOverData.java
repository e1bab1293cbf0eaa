/*
 * Reports the end of a call as its length and the remaining balance. It is a plain Serializable
 * holder, not a Base result, so it has no success flag. Both fields stay null until set, and
 * toString prints them as they are.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class CallOverData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 通话时长单位（分钟）
	 */
	private Integer callLen ; 

	/**
	 * 剩余乐币
	 */
	private Long points ;

	public CallOverData () {}

	/**
	 * 通话时长单位（分钟）
	 * @return 
	 */
	public Integer getCallLen () {
		return callLen ;
	}

	/**
	 * 剩余乐币
	 * @return 
	 */
	public Long getPoints () {
		return points ;
	}

	/**
	 * 通话时长单位（分钟）
	 * @param callLen
	 */
	public void setCallLen (Integer callLen) {
		this.callLen = callLen ;
	}

	/**
	 * 剩余乐币
	 * @param points
	 */
	public void setPoints (Long points) {
		this.points = points ;
	}

	@Override
	public String toString() {
		return "CallOverData [callLen=" + callLen + ", points=" + points + "]";
	}

	
}
