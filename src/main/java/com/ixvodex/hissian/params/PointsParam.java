/*
 * Carries one task id, which stays null until its setter runs.
 */
package com.ixvodex.hissian.params;

import java.io.Serializable;

public class PointsParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer taskId;

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}
}
