/*
 * Converts an Android Location into a TextInfo of strings and checks whether a location has usable
 * coordinates.
 */
package com.cybero.sns.android.anywhered.location;

import android.location.Location;

import com.cybero.sns.android.model.TextInfo;

/**
 * 定位工具类
 */
public class LocationUtils {

	/**
	 * 将定位信息传化成文本信息
	 * 
	 * @param location
	 *            定位类
	 * @return 返回结果
	 */
	public static final TextInfo toLocationInfo(Location location) {
		// A null location yields a TextInfo with all five fields null rather than a null result.
		if (location == null) {
			return new TextInfo(null, null, null, null, null);
		}
		String latitude = null;
		String longitude = null;
		String accuracy = null;
		String altitude = null;
		// A coordinate of exactly 0.0 counts as missing and stays null; accuracy and altitude are
		// added only when the Location reports having them, and the fourth field is always null.
		if (location.getLatitude() != 0.0) {
			latitude = String.valueOf(location.getLatitude());
		}
		if (location.getLongitude() != 0.0) {
			longitude = String.valueOf(location.getLongitude());
		}
		if (location.hasAccuracy()) {
			accuracy = String.valueOf(location.getAccuracy());
		}
		if (location.hasAltitude()) {
			altitude = String.valueOf(location.getAltitude());
		}
		return new TextInfo(latitude, longitude, accuracy, null, altitude);
	}

	/**
	 * 检查定位信息是否有效
	 * 
	 * @param location
	 *            定位类
	 * @return 定位信息是否有效
	 */
	public static boolean isValid(Location location) {
		// Both coordinates must be strictly positive, so 0.0 or any negative latitude or longitude
		// counts as invalid.
		return location != null && location.getLatitude() > 0.0 && location.getLongitude() > 0.0;
	}

}
