// Stand-in for the Baidu location SDK class LocationClient: called members only. start() reports one network
// fix to the registered listeners on the main thread; the point comes from the system properties
// location.latitude and location.longitude (default 22.581775, 113.960195).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private static final String DEFAULT_LATITUDE = "22.581775";
	private static final String DEFAULT_LONGITUDE = "113.960195";
	private static final float RADIUS = 40f;

	private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption;
	private volatile boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		mStarted = true;
		double latitude = Double.parseDouble(System.getProperty("location.latitude", DEFAULT_LATITUDE));
		double longitude = Double.parseDouble(System.getProperty("location.longitude", DEFAULT_LONGITUDE));
		final BDLocation location = new BDLocation(latitude, longitude, RADIUS);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStarted) {
					for (BDLocationListener listener : mListeners) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}
}
