package com.easemob.chatchange.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * Base of the call screens. It keeps the state of one call (peer, direction, how it ended),
 * runs the call commands on a worker thread through handler (0 make a video call, 1 make a voice
 * call, 2 answer, 3 reject, 4 end), plays the outgoing tone and the ring, switches the speaker,
 * and saves the call as a text message in the peer's conversation.
 */
public class CallActivity extends MyFragmentActivity {
	/** How a call ended, as the call screens report it to the server. */
	public enum CallingState {
		CANCELLED, NORMAL, REFUSED, BEREFUSED, UNANSWERED, OFFLINE, NO_RESPONSE, BUSY, VERSION_NOT_SAME
	}

	protected static final int MSG_CALL_MAKE_VIDEO = 0;
	protected static final int MSG_CALL_MAKE_VOICE = 1;
	protected static final int MSG_CALL_ANSWER = 2;
	protected static final int MSG_CALL_REJECT = 3;
	protected static final int MSG_CALL_END = 4;

	protected boolean isInComingCall;
	protected boolean isRefused = false;
	protected boolean isCalling = false;
	protected boolean isRandomCall = false;
	/** Set once this side has answered the incoming call. */
	protected boolean isAnswered = false;
	/** Set when timeoutHangup ended the call. */
	protected boolean isTimeOut = false;
	protected String username;
	protected CallingState callingState = CallingState.CANCELLED;
	protected String callDruationText;
	protected String msgid;
	protected AudioManager audioManager;
	protected SoundPool soundPool;
	protected Ringtone ringtone;
	protected int outgoing;
	protected int streamID = -1;
	protected EMCallStateChangeListener callStateListener;
	/** 0 voice call, 1 video call. */
	protected int callType = 0;

	/** Hangs the call up; the call screens post it when nobody answers in time. */
	protected Runnable timeoutHangup = new Runnable() {

		@Override
		public void run() {
			isTimeOut = true;
			handler.sendEmptyMessage(MSG_CALL_END);
		}
	};

	private boolean mRecordSaved = false;

	private HandlerThread callHandlerThread = new HandlerThread("callHandlerThread");

	{
		callHandlerThread.start();
	}

	protected Handler handler = new Handler(callHandlerThread.getLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_CALL_MAKE_VIDEO:
					EMClient.getInstance().callManager().makeVideoCall(username);
					break;
				case MSG_CALL_MAKE_VOICE:
					EMClient.getInstance().callManager().makeVoiceCall(username);
					break;
				case MSG_CALL_ANSWER:
					if (ringtone != null) {
						ringtone.stop();
					}
					if (isInComingCall) {
						EMClient.getInstance().callManager().answerCall();
						isAnswered = true;
					}
					break;
				case MSG_CALL_REJECT:
					if (ringtone != null) {
						ringtone.stop();
					}
					EMClient.getInstance().callManager().rejectCall();
					break;
				case MSG_CALL_END:
					if (soundPool != null) {
						soundPool.stop(streamID);
					}
					EMClient.getInstance().callManager().endCall();
					break;
				default:
					break;
				}
			} catch (final Exception e) {
				if (msg.what == MSG_CALL_MAKE_VIDEO || msg.what == MSG_CALL_MAKE_VOICE) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CallActivity.this, "拨打失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	protected boolean haveTitle() {
		return false;
	}

	@Override
	protected void inflateLayout() {
	}

	@Override
	protected void onDestroy() {
		if (soundPool != null) {
			soundPool.release();
		}
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setMicrophoneMute(false);
		if (callStateListener != null) {
			EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
		}
		handler.removeCallbacks(timeoutHangup);
		callHandlerThread.quit();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		handler.sendEmptyMessage(MSG_CALL_END);
		saveCallRecord();
		finish();
	}

	/** Plays the outgoing tone on a loop; returns its stream id for SoundPool.stop. */
	protected int playMakeCallSounds() {
		try {
			audioManager.setMode(AudioManager.MODE_RINGTONE);
			audioManager.setSpeakerphoneOn(false);
			return soundPool.play(outgoing, 0.3f, 0.3f, 1, -1, 1);
		} catch (Exception e) {
			return -1;
		}
	}

	/** Rings for an incoming call, on the speaker. */
	protected void startAlarm() {
		audioManager.setMode(AudioManager.MODE_RINGTONE);
		audioManager.setSpeakerphoneOn(true);
		Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		ringtone = ringUri == null ? null : RingtoneManager.getRingtone(this, ringUri);
		if (ringtone != null) {
			ringtone.play();
		}
	}

	protected void openSpeakerOn() {
		if (!audioManager.isSpeakerphoneOn()) {
			audioManager.setSpeakerphoneOn(true);
		}
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	}

	protected void closeSpeakerOn() {
		if (audioManager.isSpeakerphoneOn()) {
			audioManager.setSpeakerphoneOn(false);
		}
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	}

	protected void removeCallStateListener() {
		EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
	}

	/**
	 * Saves the call in the peer's conversation as a text message marked is_voice_call or
	 * is_video_call: its text tells how the call ended, or its length. A call is saved once.
	 */
	protected void saveCallRecord() {
		if (mRecordSaved) {
			return;
		}
		mRecordSaved = true;
		EMMessage message;
		if (!isInComingCall) {
			message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setTo(username);
		} else {
			message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			message.setFrom(username);
		}
		String text;
		switch (callingState) {
		case NORMAL:
			text = "通话时长 " + callDruationText;
			break;
		case REFUSED:
			text = "已拒绝";
			break;
		case BEREFUSED:
			text = "对方已拒绝";
			break;
		case OFFLINE:
			text = "对方不在线";
			break;
		case BUSY:
			text = "对方正在通话中";
			break;
		case NO_RESPONSE:
			text = "对方未接听";
			break;
		case UNANSWERED:
			text = "未接听";
			break;
		case VERSION_NOT_SAME:
			text = "对方版本不一致，无法通话";
			break;
		default:
			text = "已取消";
			break;
		}
		message.addBody(new EMTextMessageBody(text));
		if (callType == 0) {
			message.setAttribute("is_voice_call", true);
		} else {
			message.setAttribute("is_video_call", true);
		}
		if (msgid != null) {
			message.setMsgId(msgid);
		}
		message.setStatus(EMMessage.Status.SUCCESS);
		message.setUnread(false);
		EMClient.getInstance().chatManager().saveMessage(message);
	}
}
