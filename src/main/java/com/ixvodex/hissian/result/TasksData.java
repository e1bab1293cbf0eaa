/*
 * Serializable bean holding an id, a task name, a point total and a time tag, exposed through
 * plain getters and setters.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;

public class TasksData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	/**
	 * points is a primitive long and reads 0 when never set, while timetag is a boxed Long and
	 * stays null.
	 */
	private long points;
	private String taskName;
	private Long timetag;
	
	public Integer getId() {
		return id;
	}
	public long getPoints() {
		return points;
	}
	public String getTaskName() {
		return taskName;
	}
	public Long getTimetag() {
		return timetag;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setPoints(long points) {
		this.points = points;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public void setTimetag(Long timetag) {
		this.timetag = timetag;
	}
}
