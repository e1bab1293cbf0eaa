// Stand-in for the Baidu location SDK class BDLocation: one network fix; called members only.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final String mTime;

	BDLocation(double latitude, double longitude, float radius) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	/** The time of the fix as yyyy-MM-dd HH:mm:ss. */
	public String getTime() {
		return mTime;
	}

	public int getLocType() {
		// Always TypeNetWorkLocation here, whereas the SDK reports the kind of fix it made (61 for
		// GPS).
		return TypeNetWorkLocation;
	}

	public float getSpeed() {
		return 0f;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getAddrStr() {
		return "";
	}

	@Override
	public String toString() {
		return "BDLocation[" + mLatitude + "," + mLongitude + " r=" + mRadius + " " + mTime + "]";
	}
}
