// Stand-in for the Hyphenate (Easemob) SDK value LatLng: a latitude and longitude pair.
package com.hyphenate.util;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
