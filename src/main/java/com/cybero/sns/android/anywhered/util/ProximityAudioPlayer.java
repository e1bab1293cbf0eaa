/*
 * Plays audio files through one MediaPlayer and switches the phone's audio mode between earpiece
 * and speaker. init must get an Activity before playFile, reset, release or resetAudioMode,
 * because it sets the audio and sensor managers that those methods use. playFile registers the
 * proximity listener, applies the user's ear or speaker choice and plays; after that the sensor
 * moves to in-call mode when something is near. On completion the owner is called back and the
 * player is reset for the next file. destroy releases the player and unregisters the listener.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;

import com.cybero.sns.android.anywhered.Anywhered;

import java.io.FileInputStream;
import java.io.IOException;

public class ProximityAudioPlayer {

	private final MediaPlayer player;
	private AudioCompleteCallback callback;
	private Anywhered app;

	private SensorEventListener proximityListener;
	private Sensor proximitySensor;
	private SensorManager sensorManager;
	private AudioManager audioManager;
	/**
	 * Read once in init; the sensor listener compares against this saved value, not the current
	 * mode.
	 */
	private int previousMode;

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// The callback is stored without a null check, so the constructor must get a non-null
			// one.
			callback.onComplete();
			// Puts the player back to idle so the next playFile can set a new data source.
			player.reset();
		}

	};

	public ProximityAudioPlayer(AudioCompleteCallback callback) {
		this.callback = callback;
		player = new MediaPlayer();
		player.setOnCompletionListener(completionListener);
	}

	public void reset() {
		player.reset();
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}

	public void init(Activity activity) {
		audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		previousMode = audioManager.getMode();

		// 设置感应器相关
		sensorManager = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		this.app = (Anywhered) activity.getApplication();

		proximityListener = new SensorEventListener() {
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				Float values = Float.valueOf(event.values[0]);

				// A distance of 0 counts as near, such as the ear; any other reading counts as
				// away. When away, setMode runs only if the saved starting mode was in-call, and
				// then it restores that mode.
				if (values == 0.0) {
					// 手机靠近发声
					if (previousMode != AudioManager.MODE_IN_CALL) {
						audioManager.setMode(AudioManager.MODE_IN_CALL);
					}
				} else {
					// 手机远离关闭发声
					if (previousMode == AudioManager.MODE_IN_CALL) {
						audioManager.setMode(previousMode);
					}
				}
			}
		};
	}

	public void playFile(String path) throws IOException, IllegalStateException {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The listener stays registered after playback and is removed only by destroy.
			sensorManager.registerListener(proximityListener, proximitySensor,
					SensorManager.SENSOR_DELAY_NORMAL);

			// "ear" forces in-call mode and "speaker" forces normal mode; null or any other value
			// leaves the mode unchanged.
			String castType = app.getEarOrLoudspeaker();
			if (castType != null) {
				if (castType.equals("ear")) {
					audioManager.setMode(AudioManager.MODE_IN_CALL);
				} else if (castType.equals("speaker")) {
					audioManager.setMode(AudioManager.MODE_NORMAL);
				}
			}

			FileInputStream fis = new FileInputStream(path);
			player.setDataSource(fis.getFD());
			player.prepare();
			player.start();
		} else {
			// When storage is not mounted, nothing is registered or played and this IOException is
			// the result.
			throw new IOException("\u5b58\u50a8\u5361\u5df2\u62d4\u51fa\uff0c\u8bed\u97f3\u6682\u65f6\u4e0d\u80fd\u4f7f\u7528\u3002 ");
		}
	}

	public interface AudioCompleteCallback {
		public void onComplete();
	}

	/**
	 * Unlike destroy, this leaves the sensor listener registered; the player can't be used after
	 * this.
	 */
	public void release() throws IOException, IllegalStateException {
		player.release();
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}

	public void resetAudioMode() {
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}

	/**
	 * Needs init to have run, or unregisterListener hits a null sensorManager. After this, calls
	 * that use the audio manager throw NullPointerException.
	 */
	public void destroy() {
		player.release();
		sensorManager.unregisterListener(proximityListener);
		proximityListener = null;
		proximitySensor = null;
		sensorManager = null;
		audioManager = null;
		app = null;
	}
}
