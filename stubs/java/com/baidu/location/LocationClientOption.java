// Stand-in for the Baidu location SDK class LocationClientOption: called members only.
package com.baidu.location;

public class LocationClientOption {
	private boolean mOpenGps;
	private String mCoorType;
	private String mAddrType;
	private int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
