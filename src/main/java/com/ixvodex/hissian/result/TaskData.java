package com.ixvodex.hissian.result;

/**
 * Task entry extending BaseData with points, name, status and type.
 */
public class TaskData extends BaseData {
	private static final long serialVersionUID = 1L;
	/**
	 * points is a primitive long, so it reads 0 when never set, while status and type read null;
	 * name has no getter.
	 */
	private long points;
	private String name;
	private Integer status;
	private Integer type;

	public long getPoints() {
		return points;
	}

	public void setPoints(long points) {
		this.points = points;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
