package com.cybero.sns.android.anywhered.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.cybero.sns.android.anywhered.LogHelper;
import com.easemob.chatchange.activity.ChatMsgActivity;
import com.easemob.chatchange.adapter.VoicePlayClickListener;

/**
 * EarpieceSwitcher listens to the distance between phone and user's face. If
 * the phone is close to face, puts audio output into earpiece; otherwise, use
 * speaker instead
 */
public class EarpieceSwitcher {

	private static EarpieceSwitcher instance;

	private AudioManager audioManager;
	private SensorManager sensorManager;
	private PowerManager powerManager;
	private WakeLock wakeLock;
	private Sensor proximitySensor;

	private Context context;
	private VoicePlayClickListener voicePlayer;

	private EarpieceSwitcher(Context context) {
		this.context = context;
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
		powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
		// getDefaultSensor returns null on devices without a proximity sensor.
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); // 传感器
	}

	// Proximity sensor listener
	private SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// no-op
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// While a wired headset is plugged in, audio routing and the wake lock are left as
			// they are.
			if (audioManager.isWiredHeadsetOn()) {
				// 如果现在是有线耳机，就不进行操作
				return;
			}
			// Many proximity sensors report only near or their maximum range, so a value equal to
			// the maximum range is treated as far from the face.
			float distance = event.values[0];
			
			voicePlayer = VoicePlayClickListener.getInstance();
			if (voicePlayer != null && voicePlayer.isPlaying) {
				// Play sound through speaker when it is far from phone
				if (distance == proximitySensor.getMaximumRange()) {
					useSpeaker();
					releaseWakeLock();
					if (LogHelper.logEnabled) {
						ToastUtil.showToast(context, "外放模式");
					}
				} else {
					// Only the message marked as playing in ChatMsgActivity is stopped, switched
					// to receiver mode and played again from the start through the earpiece.
					if (voicePlayer.message != null && voicePlayer.message.getMsgId().equals(ChatMsgActivity.playMsgId)) {
						voicePlayer.stopPlayVoice();
						voicePlayer.setReceiverMode();
						useEarpiece();
						voicePlayer.playVoice(voicePlayer.message);
					}
					// A proximity wake lock turns the screen off while the phone is against the
					// face.
					acquireWakeLock();
					if (LogHelper.logEnabled) {
						ToastUtil.showToast(context, "听筒模式");
					}
				}
			} else {
				// With nothing playing, moving away still releases the lock, but moving close
				// never takes one.
				if (distance == proximitySensor.getMaximumRange()) {
					releaseWakeLock();
				}
			}
		}
	};

	/**
	 * Not synchronized; the context of the first call is kept for the instance's lifetime.
	 */
	public static EarpieceSwitcher getInstance(Context context) {
		if (instance == null) {
			instance = new EarpieceSwitcher(context);
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	private void acquireWakeLock() {

		if (wakeLock == null) {
			// Only above LOLLIPOP (API 22 and later) is a lock created; on older versions
			// acquireWakeLock does nothing.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "TAG");
			}
		}
		if (wakeLock != null) {
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {

		if (wakeLock != null) {
			// acquire can run on every near reading; turning off reference counting lets one
			// release drop the lock however many acquires came before.
			wakeLock.setReferenceCounted(false);
			wakeLock.release();
			// Cleared so the next acquire creates a new lock.
			wakeLock = null;
		}
	}

	/**
	 * Route audio output to phone earpiece (default)
	 */
	public void useEarpiece() {
		if (audioManager != null) {
			// Set audio output to earpiece
			if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}

			// Voice call volume is raised to its maximum only when switching away from the
			// speaker.
			if (audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(false);
				// Set the voice call volume to its maximum
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
			}
		}
	}

	/**
	 * Route audio output to phone speaker
	 */
	public void useSpeaker() {
		if (audioManager != null) {
			// Set audio output to speaker
			audioManager.setSpeakerphoneOn(true);
			// Set mode to normal
			audioManager.setMode(AudioManager.MODE_NORMAL);
			// Set the voice call volume to its maximum
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
			}			
		}
	}

	/**
	 * Start proximity sensors
	 */
	public void startListening() {
		if (sensorManager != null) {
			sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * Stop proximity sensor
	 */
	public void stopListening() {
		if (sensorManager != null) {
			// Unregisters the listener from all sensors at once.
			sensorManager.unregisterListener(sensorListener);
		}
	}


}
