// Stand-in for the Hyphenate (Easemob) call SDK listener EMCallStateChangeListener with its CallState and
// CallError enums: called members only.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {
	enum CallState {
		IDLE, CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, NETWORK_UNSTABLE, NETWORK_NORMAL, NETWORK_DISCONNECTED,
		VOICE_PAUSE, VOICE_RESUME, VIDEO_PAUSE, VIDEO_RESUME
	}

	enum CallError {
		ERROR_NONE, ERROR_TRANSPORT, ERROR_UNAVAILABLE, REJECTED, ERROR_NORESPONSE, ERROR_BUSY, ERROR_NO_DATA,
		ERROR_LOCAL_SDK_VERSION_OUTDATED, ERROR_REMOTE_SDK_VERSION_OUTDATED
	}

	void onCallStateChanged(CallState callState, CallError error);
}
