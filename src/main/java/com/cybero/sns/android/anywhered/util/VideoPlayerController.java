/*
 * Plays video on a SurfaceView and shows progress on a SeekBar. The constructor registers itself
 * as the surface callback; surfaceCreated attaches the player to the surface and sets the
 * buffering and completion listeners. openVideo prepares a path, and onPrepared fits the view to
 * the screen width, starts playback and starts a 200 ms timer. The timer's task hands the SeekBar
 * update to a Handler. Completion finishes the activity; release stops the player and cancels the
 * timer.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.cybero.sns.android.anywhered.VideoPlayerActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerController implements MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,SurfaceHolder.Callback {

	/**
	 * Set to null by release. pause, release and the timer task check for null, but start,
	 * openVideo and the callbacks do not.
	 */
	public MediaPlayer mediaPlayer; // 媒体播放器
	private SeekBar seekBar; // 进度条
	private SurfaceView surfaceView; // 显示视频的控件
	private SurfaceHolder surfaceHolder;
	private int videoWidth;
	private int videoHeight;
	private VideoPlayerActivity activity;
	/**
	 * Saved by pause and used by seekTo in onPrepared; it stays 0 until the first pause.
	 */
	private int seekPosition; // 暂停时的进度

	// 收到定时消息时按当前播放位置更新进度条
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 得到当前时间
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			// 设置当前时间
			if (duration >= 0) {
				seekBar.setProgress(position);

			}
		}
	};

	/**
	 * Runs on the Timer's own thread, so it only checks state and lets progressHandler touch the
	 * SeekBar. While the bar is pressed it skips, so updates don't fight the user's drag.
	 */
	TimerTask progressTask = new TimerTask() {
		@Override
		public void run() {
				if (mediaPlayer != null)
					try {
						if (mediaPlayer.isPlaying()
								&& !seekBar.isPressed()) {
							progressHandler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
	};

	/**
	 * Cancelled and set to null by release; a cancelled Timer can't take new tasks, so the
	 * controller can't be reused after release.
	 */
	private Timer timer = new Timer();

	public VideoPlayerController(SurfaceView surfaceView, SeekBar seekBar,
			Activity activity) {
		// The cast requires a VideoPlayerActivity; any other Activity throws ClassCastException
		// here.
		this.activity = (VideoPlayerActivity) activity;
		this.seekBar = seekBar;
		this.surfaceView = surfaceView;
		this.surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		mediaPlayer = new MediaPlayer();
	}
	public void start(){
		mediaPlayer.start();
	}
	
	public void openVideo(String path) {
		try {
			// Reset returns the player to idle, so a new source can be set even after an earlier
			// video.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		if (mediaPlayer != null)
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					seekPosition = mediaPlayer.getCurrentPosition();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
	}

	public void release() {

		if (mediaPlayer != null) {
			try {
				// stop throws in some states, such as idle; catching that lets release still run.
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
		seekBar.setSecondaryProgress(bufferingProgress);
		// Used only in the log. Because max is the duration, the result equals the position: with
		// max 60000, position 30000 and duration 60000 it is 30000.
		int currentProgress = seekBar.getMax()
				* mediaPlayer.getCurrentPosition()
				/ mediaPlayer.getDuration();
		Log.e(currentProgress + "% play", bufferingProgress + "% buffer");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.finish();
		Log.e("mediaPlayer", "onCompletion");
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		// Without a video size, for example audio only, resizing, start and the timer are skipped,
		// but the max and the seek below still run.
		if (videoHeight != 0 && videoWidth != 0) {
			int screenWidth =  activity.getWindowManager()
			.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
			params.width = screenWidth;
			// Keeps the aspect ratio at full screen width. For example, a 1080 px screen and a
			// 640x360 video give (int)(1080*0.5625) = 607 px.
			params.height = (int) ((float) screenWidth * ((float) videoHeight / (float) videoWidth));
			surfaceView.setLayoutParams(params);
			mp.start();
			timer.schedule(progressTask, 0, 200);
		}
		int time = mp.getDuration();
		seekBar.setMax(time);
		// Moves to the position saved by pause, or to 0 if there was no pause.
		mp.seekTo(seekPosition);
		Log.e("mediaPlayer", "onPrepared");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.e("mediaPlayer", "surface changed");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// 指定MediaPlayer在当前的Surface中进行播放
			mediaPlayer.setDisplay(surfaceHolder);
			// 在指定了MediaPlayer播放的容器后，设置播放的音频流类型
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 设置缓冲和播放完成的监听
			mediaPlayer.setOnBufferingUpdateListener(VideoPlayerController.this);
			// Completion is only handled once the surface exists, because that is when this
			// listener is set.
			mediaPlayer.setOnCompletionListener(VideoPlayerController.this);
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
		Log.e("mediaPlayer", "surface created");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("mediaPlayer", "surface destroyed");
	}

}
