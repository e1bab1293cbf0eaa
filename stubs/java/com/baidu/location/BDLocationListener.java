// Stand-in for the Baidu location SDK listener BDLocationListener: called members only.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
