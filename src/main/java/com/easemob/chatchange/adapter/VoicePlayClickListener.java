/*
 * Toggles playback of a voice message's local file when its bubble is tapped. At most one message
 * plays across all listeners, tracked by the static isPlaying and currentPlayListener and by
 * ChatMsgActivity.playMsgId. onClick stops whatever is playing, then calls playVoice. playVoice
 * routes audio to the earpiece or speaker, starts a MediaPlayer, animates the icon and, for
 * received messages, marks them read and listened. stopPlayVoice undoes this, either on a second
 * tap or from the completion callback, and asks the adapter to redraw.
 */
package com.easemob.chatchange.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chatchange.activity.ChatMsgActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.ixvodex.android.secret.R;

import java.io.File;

/**
 * Plays a voice message when its bubble is tapped; a tap on the message that is playing stops
 * it. One message plays at a time: the one playing is currentPlayListener, and its id is
 * ChatMsgActivity.playMsgId. Sound goes to the speaker unless setReceiverMode() chose the
 * earpiece.
 */
public class VoicePlayClickListener implements View.OnClickListener {

	/**
	 * Static, so every listener in the list sees the same playing state; onClick reads it to
	 * decide whether something must be stopped first.
	 */
	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;

	public EMMessage message;
	private final EMVoiceMessageBody voiceBody;
	private final ImageView voiceIconView;
	private final ImageView iv_read_status;
	private final BaseAdapter adapter;
	private final Activity activity;
	private final EMMessage.ChatType chatType;
	private AnimationDrawable voiceAnimation = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Only ever set to true in this class, so once setReceiverMode is called every later playVoice
	 * on this instance uses the earpiece.
	 */
	private boolean receiverMode = false;

	public VoicePlayClickListener(EMMessage message, ImageView v, ImageView iv_read_status, BaseAdapter adapter,
			Activity activity, String username) {
		this.message = message;
		this.voiceBody = (EMVoiceMessageBody) message.getBody();
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		this.voiceIconView = v;
		this.activity = activity;
		this.chatType = message.getChatType();
	}

	public static VoicePlayClickListener getInstance() {
		return currentPlayListener;
	}

	/** The next playVoice plays through the earpiece. */
	public void setReceiverMode() {
		receiverMode = true;
	}

	public void stopPlayVoice() {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
		}
		// Puts back the static icon matching the bubble direction, replacing the animated one set
		// by showAnimation.
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
		} else {
			voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		ChatMsgActivity.playMsgId = null;
		// The shared state is cleared before notifying, so the adapter redraws rows with no
		// message marked as playing.
		adapter.notifyDataSetChanged();
	}

	public void playVoice(EMMessage msg) {
		String filePath = ((EMVoiceMessageBody) msg.getBody()).getLocalUrl();
		// Returns before touching any shared state, so a missing file leaves the playing flags as
		// they were.
		if (filePath == null || !new File(filePath).exists()) {
			return;
		}
		ChatMsgActivity.playMsgId = msg.getMsgId();
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		// Earpiece means speakerphone off, communication mode and the voice-call stream; otherwise
		// normal mode, speakerphone on and the music stream.
		if (receiverMode) {
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		} else {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// The player is released and nulled here first, so stopPlayVoice skips stop()
					// on an already finished player.
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					stopPlayVoice();
				}
			});
			// Shared state is set before start so that a tap on another bubble finds this listener
			// and stops it.
			isPlaying = true;
			currentPlayListener = this;
			mediaPlayer.start();
			showAnimation();

			if (msg.direct() == EMMessage.Direct.RECEIVE) {
				// A read acknowledgement goes out only once and only for one-to-one chats; the
				// listened flag below is set and saved for every received voice, group chats
				// included.
				if (!msg.isAcked() && chatType == EMMessage.ChatType.Chat) {
					msg.setAcked(true);
					EMClient.getInstance().chatManager().ackMessageRead(msg.getFrom(), msg.getMsgId());
				}
				if (!msg.isListened() && iv_read_status != null && iv_read_status.getVisibility() == View.VISIBLE) {
					iv_read_status.setVisibility(View.INVISIBLE);
				}
				msg.setListened(true);
				EMClient.getInstance().chatManager().updateMessage(msg);
			}
		} catch (Exception e) {
			// A failure in setDataSource, prepare or start clears the playing flag and id so the
			// next tap starts over.
			isPlaying = false;
			ChatMsgActivity.playMsgId = null;
		}
	}

	private void showAnimation() {
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			voiceIconView.setImageResource(R.drawable.voice_from_icon);
		} else {
			voiceIconView.setImageResource(R.drawable.voice_to_icon);
		}
		// The animation runs only if the drawable resource is an AnimationDrawable; otherwise the
		// static icon just stays.
		if (voiceIconView.getDrawable() instanceof AnimationDrawable) {
			voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
			voiceAnimation.start();
		}
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			// A tap on the message that is playing only stops it and returns.
			if (ChatMsgActivity.playMsgId != null && ChatMsgActivity.playMsgId.equals(message.getMsgId())
					&& currentPlayListener != null) {
				currentPlayListener.stopPlayVoice();
				return;
			}
			// A tap on a different message stops the current one first, then falls through to play
			// this one.
			if (currentPlayListener != null) {
				currentPlayListener.stopPlayVoice();
			}
		}
		String localPath = voiceBody.getLocalUrl();
		if (localPath != null && new File(localPath).exists()) {
			playVoice(message);
		} else if (message.direct() == EMMessage.Direct.RECEIVE) {
			Toast.makeText(activity, "语音正在下载，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
}
