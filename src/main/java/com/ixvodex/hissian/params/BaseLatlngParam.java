package com.ixvodex.hissian.params;

import java.io.Serializable;

/**
 * Latitude and longitude that BaseParam and the location-based params carry.
 */
public class BaseLatlngParam implements Serializable {
	private static final long serialVersionUID = 1L;

	protected Double latitude;
	protected Double longitude;
	protected Boolean isMars;

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
