/*
 * Wraps the Baidu LocationClient as an Observable: startLocating configures and starts the client
 * and registers an observer. Each valid fix passed to onReceiveLocation schedules a stop two
 * seconds later and goes through processLocation, which decides whether to keep it. updateLocation
 * copies a kept fix into a shared android Location and notifies observers only when latitude or
 * longitude moved more than 0.005 degrees. getLocation and getBdLocation poll for up to about 30 s
 * until a first fix exists.
 */
package com.cybero.sns.android.anywhered.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.FileLogger;

import java.text.SimpleDateFormat;
import java.util.Observable;
import java.util.Observer;

/**
 * 定位管理器
 */
public class BaiduLocationManager extends Observable implements BDLocationListener {

	/**
	 * 定位SDK的核心类
	 */
	private LocationClient client = null;

	/**
	 * Parses BDLocation time strings in isStale; a string not in this pattern makes isStale report
	 * the fix as fresh.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Context context;

	private FileLogger logger;

	private String province;

	private String city;

	private String district;

	private BDLocation bdLocation;

	private Location location;

	private float speed;

	private int satelliteCount;

	/**
	 * Receives the address of each accepted network fix; set through setAddressListener.
	 */
	private AddressListener addressListener;

	public interface AddressListener {
		void onAddressChanged(String address);
	}

	private String address;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public BaiduLocationManager(Context context) {
		this.context = context;
		client = new LocationClient(context);
		client.registerLocationListener(this);
	}

	/**
	 * 处理定位
	 */
	private void processLocation(BDLocation newBdLocation) {
		// The first non-null fix is always accepted, and a null fix changes nothing.
		if (bdLocation == null && newBdLocation != null) {
			updateLocation(newBdLocation);
		} else if (bdLocation != null && newBdLocation != null) {
			long now = System.currentTimeMillis();
			// Example: stored radius 50 and 40 s old, new radius 80: it is not more accurate, but
			// it is stale at 1×30000 ms and 80 < 1000, so it is accepted. With radius 1500 at 40 s
			// it is discarded and logged; at 70 s it passes the 60 s check and is accepted.
			if (isMoreAccurate(bdLocation, newBdLocation))
				updateLocation(newBdLocation);
			else if (isStale(now, bdLocation, 1))
				if (newBdLocation.getRadius() < 1000)
					updateLocation(newBdLocation);
				else if (isStale(now, bdLocation, 2)) {
					if (logger != null)
						logger.write("last location is too old,so although the new location accuracy is low,it is still accepted");
					updateLocation(newBdLocation);
				} else if (logger != null)
					logger.write("location:" + newBdLocation.toString() + " is discarded because the accuracy("
							+ newBdLocation.getRadius() + ") is too low");
		}
	}

	/**
	 * 判断老位置是否已经过时
	 */
	private boolean isStale(long now, BDLocation oldLocation, int multiple) {
		try {
			// A multiple of 1 means 30 s and 2 means 60 s; a parse failure or a null time is
			// caught and returns false.
			if (now - timeFormat.parse(oldLocation.getTime()).getTime() > multiple * 30000)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断一个位置是否比另一个位置更准确
	 */
	private boolean isMoreAccurate(BDLocation oldLocation, BDLocation newLocation) {
		// A smaller radius means a tighter fix; an equal radius also counts, so a fix of the same
		// accuracy replaces the old one.
		return newLocation.getRadius() <= oldLocation.getRadius();
	}

	/**
	 * 更新位置
	 * 
	 * @param newLocation
	 *            新位置
	 */
	private void updateLocation(BDLocation newLocation) {
		// Computed before bdLocation is overwritten so it compares the old and new fixes; on the
		// first fix it is false, so observers are not notified. Example: shifts of 0.004 and 0.003
		// give no notification.
		boolean locationChanged = bdLocation != null
				&& (Math.abs(bdLocation.getLatitude() - newLocation.getLatitude()) > 0.005f || Math
						.abs(bdLocation.getLongitude() - newLocation.getLongitude()) > 0.005f);
		bdLocation = newLocation;
		// GPS fixes refresh only speed and satellite count; network fixes refresh province, city,
		// district and address and call the listener; other types change neither.
		switch (bdLocation.getLocType()) {
		case BDLocation.TypeGpsLocation:
			speed = bdLocation.getSpeed();
			satelliteCount = bdLocation.getSatelliteNumber();
			break;
		case BDLocation.TypeNetWorkLocation:
			province = bdLocation.getProvince();
			city = bdLocation.getCity();
			district = bdLocation.getDistrict();
			address = bdLocation.getAddrStr();
			if (addressListener != null)
				addressListener.onAddressChanged(address);
			break;
		}

		// A single Location instance is reused and mutated, so observers and getLocation callers
		// share the same object; its time is the local clock, not the fix's time.
		if (location == null) {
			location = new Location("baidu");
		}

		location.setLatitude(bdLocation.getLatitude());
		location.setLongitude(bdLocation.getLongitude());
		location.setTime(System.currentTimeMillis());

		if (locationChanged) {
			setChanged();
			notifyObservers(location);
		}
	}

	private void configureOption() {
		LocationClientOption option = new LocationClientOption();
		// GPS is requested only when the network is connected and GPS is enabled.
		option.setOpenGps(CommonUtil.isNetworkConnected(context) && CommonUtil.isGpsEnabled(context));
		option.setCoorType("gcj02");
		option.setAddrType("all");
		// Requests a fix every 60000 ms while the client runs.
		option.setScanSpan(60000);

		client.setLocOption(option);
	}

	/**
	 * 返回用户位置
	 */
	public Location getLocation() {
		long startTime = System.currentTimeMillis();
		// Blocks the calling thread, polling every 100 ms, and returns null if no fix arrives
		// within about 30 s.
		while (location == null) {
			try {
				Thread.sleep(100);
				if (System.currentTimeMillis() - startTime > 30000) {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
		return location;
	}

	public void setAddressListener(AddressListener addressListener) {
		this.addressListener = addressListener;
	}

	/**
	 * 启动定位服务
	 * 
	 * @param observer
	 *            观察者
	 */
	public void startLocating(Observer observer) {
		// A running client is stopped first, which also removes this observer; it is added again
		// below.
		if (client.isStarted()) {
			stopLocating(observer);
		}
		configureOption();
		client.start();
		if (observer != null) {
			addObserver(observer);
		}
	}

	public BDLocation getBdLocation() {
		long startTime = System.currentTimeMillis();
		while (bdLocation == null) {
			try {
				Thread.sleep(100);
				if (System.currentTimeMillis() - startTime > 30000) {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}

		}
		return bdLocation;
	}

	/**
	 * 停止定位服务
	 * 
	 * @param observer
	 *            观察者
	 */
	public void stopLocating(Observer observer) {
		if (observer != null) {
			deleteObserver(observer);
		}
		if (client.isStarted()) {
			client.stop();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// Fixes with a null value or a zero coordinate are logged and dropped without stopping the
		// client.
		if (bdLocation == null || bdLocation.getLatitude() == 0.0 || bdLocation.getLongitude() == 0.0) {
			Log.d("BaiduLocationListener", "invalid bdLocation");
		} else {
			// 收到有效位置后延迟停止定位
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					stopLocating(null);
				}
			}, 2000L);
			processLocation(bdLocation);
		}
	}
}
