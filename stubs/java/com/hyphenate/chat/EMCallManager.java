// Stand-in for the Hyphenate (Easemob) call SDK class EMCallManager: one call at a time, no media; called
// members only. A placed call is answered at once by the stand-in (the state listeners hear CONNECTING,
// CONNECTED, ACCEPTED) and ending it tells them DISCONNECTED.
package com.hyphenate.chat;

import android.hardware.Camera;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMLocalSurfaceView;
import com.hyphenate.media.EMOppositeSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
	public interface EMCameraDataProcessor {
		void onProcessData(byte[] data, Camera camera, int width, int height, int format);
	}

	/** Figures of the video stream; the stand-in sends none, so they are all 0. */
	public class EMVideoCallHelper {
		public void stopVideoRecord() {
		}

		public int getVideoWidth() {
			return 0;
		}

		public int getVideoHeight() {
			return 0;
		}

		public int getVideoLatency() {
			return 0;
		}

		public int getVideoFrameRate() {
			return 0;
		}

		public int getVideoLostRate() {
			return 0;
		}

		public int getLocalBitrate() {
			return 0;
		}

		public int getRemoteBitrate() {
			return 0;
		}
	}

	private final List<EMCallStateChangeListener> mListeners = new CopyOnWriteArrayList<EMCallStateChangeListener>();
	private final EMVideoCallHelper mVideoCallHelper = new EMVideoCallHelper();
	private String mRemoteUser;
	private EMLocalSurfaceView mLocalSurface;
	private EMOppositeSurfaceView mOppositeSurface;
	private EMCameraDataProcessor mCameraDataProcessor;

	EMCallManager() {
	}

	public void addCallStateChangeListener(EMCallStateChangeListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
		mListeners.remove(listener);
	}

	public String getIncomingCallBroadcastAction() {
		return "com.hyphenate.chat.action.incoming_call";
	}

	/**
	 * The surfaces are only stored and nothing is drawn on them, unlike the SDK, which renders the
	 * local camera and the remote video there.
	 */
	public void setSurfaceView(EMLocalSurfaceView localSurface, EMOppositeSurfaceView oppositeSurface) {
		mLocalSurface = localSurface;
		mOppositeSurface = oppositeSurface;
	}

	public void setCameraDataProcessor(EMCameraDataProcessor processor) {
		mCameraDataProcessor = processor;
	}

	public EMVideoCallHelper getVideoCallHelper() {
		return mVideoCallHelper;
	}

	private void notifyState(CallState state, CallError error) {
		for (EMCallStateChangeListener listener : mListeners) {
			listener.onCallStateChanged(state, error);
		}
	}

	/**
	 * Listeners hear all three states synchronously on the caller's thread before makeVoiceCall
	 * returns, whereas the SDK reports them later, from its own thread, as the remote side
	 * responds.
	 */
	private void placeCall(String username) throws HyphenateException {
		synchronized (this) {
			if (!EMClient.getInstance().isLoggedInBefore()) {
				throw new HyphenateException("not logged in");
			}
			if (mRemoteUser != null) {
				throw new HyphenateException("a call is already in progress");
			}
			mRemoteUser = username;
		}
		notifyState(CallState.CONNECTING, CallError.ERROR_NONE);
		notifyState(CallState.CONNECTED, CallError.ERROR_NONE);
		notifyState(CallState.ACCEPTED, CallError.ERROR_NONE);
	}

	public void makeVoiceCall(String username) throws HyphenateException {
		placeCall(username);
	}

	public void makeVideoCall(String username) throws HyphenateException {
		placeCall(username);
	}

	private synchronized void checkActiveCall() throws HyphenateException {
		if (mRemoteUser == null) {
			throw new HyphenateException("no active call");
		}
	}

	public void answerCall() throws HyphenateException {
		checkActiveCall();
		notifyState(CallState.ACCEPTED, CallError.ERROR_NONE);
	}

	public void rejectCall() throws HyphenateException {
		endCall();
	}

	public void endCall() throws HyphenateException {
		synchronized (this) {
			checkActiveCall();
			mRemoteUser = null;
		}
		notifyState(CallState.DISCONNECTED, CallError.ERROR_NONE);
	}

	/**
	 * Only checks that a call is active; unlike the SDK, no local audio or video actually stops
	 * being sent.
	 */
	public void pauseVoiceTransfer() throws HyphenateException {
		checkActiveCall();
	}

	public void resumeVoiceTransfer() throws HyphenateException {
		checkActiveCall();
	}

	public void pauseVideoTransfer() throws HyphenateException {
		checkActiveCall();
	}

	public void resumeVideoTransfer() throws HyphenateException {
		checkActiveCall();
	}
}
