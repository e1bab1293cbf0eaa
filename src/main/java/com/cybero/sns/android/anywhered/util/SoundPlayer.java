/*
 * Plays a file on one MediaPlayer in a loop: at each completion it notifies the optional callback,
 * seeks to the start and plays again. Exceptions in reset and playFile are printed and swallowed.
 */
package com.cybero.sns.android.anywhered.util;

import android.media.MediaPlayer;

import com.cybero.sns.android.anywhered.Anywhered;

import java.io.FileInputStream;

public class SoundPlayer {

	private final MediaPlayer player;
	private PlayCompleteCallback callback;
	private Anywhered app;

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
				if(callback != null)
					callback.onComplete();
				// Restarting here makes playback repeat until reset or release; the callback fires
				// once per pass.
				mp.seekTo(0);
				mp.start();
		}
	};

	public SoundPlayer(PlayCompleteCallback callback) {
		this.callback = callback;
		player = new MediaPlayer();
		player.setOnCompletionListener(completionListener);
	}

	public void reset() {
		try {
			player.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playFile(String path) {
		try {
			FileInputStream fis = new FileInputStream(path);
			// setDataSource needs an idle player, so after an earlier file call reset first;
			// otherwise this throws, and the exception is only printed.
			player.setDataSource(fis.getFD());
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface PlayCompleteCallback {
		public void onComplete();
	}

	public void release() {
		player.release();
		app = null;
	}
}
