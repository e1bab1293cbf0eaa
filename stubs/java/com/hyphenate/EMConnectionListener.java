// Stand-in for the Hyphenate (Easemob) chat SDK listener EMConnectionListener: called members only.
package com.hyphenate;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
