/*
 * Runs one voice call, either dialled to "username" or answered when "isComingCall" is set. For an
 * outgoing call it rings once the sound loads, arms a hang-up timeout and posts
 * MSG_CALL_MAKE_VOICE; an incoming call starts the alarm and waits for answer or refuse. A
 * listener on the call manager turns SDK state changes into UI updates. On DISCONNECTED it uses
 * the error together with the isRefused, isCalling and isInComingCall flags to pick a final
 * callingState and text, then closes after 200 ms. HXSDKHelper.isVoiceCalling is true from setup
 * until onDestroy.
 */
package com.easemob.chatchange.activity;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.model.UserDataExt;
import com.easemob.applib.controller.HXSDKHelper;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.ixvodex.android.secret.R;

import java.util.UUID;

/**
 * The voice call screen: dials "username", or with "isComingCall" rings and offers answer and
 * refuse. It shows the call state and its length, and saves the call in the conversation when
 * it ends.
 */
public class VoiceCallActivity extends CallActivity implements View.OnClickListener {
	/** An outgoing call nobody answers is hung up after this long. */
	private static final long OUTGOING_TIMEOUT_MILLIS = 50 * 1000;

	private LinearLayout comingBtnContainer;
	private ImageView refuseBtn;
	private ImageView answerBtn;
	private ImageView hangupBtn;
	private ImageView muteImage;
	private ImageView handsFreeImage;
	private TextView callStateTextView;
	private TextView nickTextView;
	private Chronometer chronometer;
	private LinearLayout voiceContronlLayout;

	private boolean isMuteState;
	private boolean isHandsfreeState;
	/**
	 * Set only by hangup; when an accepted call disconnects, it selects "通话结束" instead of
	 * "对方已经挂断".
	 */
	private boolean endCallTriggerByMe = false;
	/**
	 * Becomes true on CONNECTING, or at once for an incoming call; until then, hangup closes
	 * locally without sending MSG_CALL_END.
	 */
	private boolean callStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated after the process was killed: the call is gone.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		setContentView(R.layout.em_activity_voice_call);
		// Set only after the recreated-instance check, but onDestroy clears it in both cases.
		HXSDKHelper.getInstance().isVoiceCalling = true;
		callType = 0;
		// These flags show the call over the lock screen, wake the display and keep it on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		comingBtnContainer = (LinearLayout) findViewById(R.id.ll_coming_call);
		refuseBtn = (ImageView) findViewById(R.id.iv_refuse);
		answerBtn = (ImageView) findViewById(R.id.iv_answer);
		hangupBtn = (ImageView) findViewById(R.id.iv_hungup);
		muteImage = (ImageView) findViewById(R.id.iv_mute);
		handsFreeImage = (ImageView) findViewById(R.id.iv_handsfree);
		callStateTextView = (TextView) findViewById(R.id.tv_call_state);
		nickTextView = (TextView) findViewById(R.id.tv_nick);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		voiceContronlLayout = (LinearLayout) findViewById(R.id.voicecontrol_layout);
		refuseBtn.setOnClickListener(this);
		answerBtn.setOnClickListener(this);
		hangupBtn.setOnClickListener(this);
		muteImage.setOnClickListener(this);
		handsFreeImage.setOnClickListener(this);

		msgid = UUID.randomUUID().toString();
		username = getIntent().getStringExtra("username");
		isInComingCall = getIntent().getBooleanExtra("isComingCall", false);
		// The raw username stays as the name unless a user is found with a non-null name.
		nickTextView.setText(username);
		UserDataExt user = UserInfoLoader.getInstance(getMyApplication()).getUser(
				CommonUtil.parseIntOrDefault(username, 0));
		if (user != null) {
			if (user.getName() != null) {
				nickTextView.setText(user.getName());
			}
			ImageLoader.displayAvatar(this, user.getPhoto(), user.getSex(), (ImageView) findViewById(R.id.iv_head),
					(Object) null);
		}

		addCallStateListener();
		if (!isInComingCall) {
			// The pool holds at most one stream, on the ring stream. Loading is asynchronous, so
			// the ring starts in onLoadComplete, and the isCalling check stops it from ringing if
			// the call was accepted before loading finished.
			soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
			outgoing = soundPool.load(this, R.raw.em_outgoing, 1);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					if (!isCalling) {
						streamID = playMakeCallSounds();
					}
				}
			});
			comingBtnContainer.setVisibility(View.INVISIBLE);
			hangupBtn.setVisibility(View.VISIBLE);
			callStateTextView.setText("正在连接对方...");
			// The 50 s timeout is cancelled on ACCEPTED, on DISCONNECTED, and by a hangup before
			// the call started.
			handler.postDelayed(timeoutHangup, OUTGOING_TIMEOUT_MILLIS);
			handler.sendEmptyMessage(MSG_CALL_MAKE_VOICE);
		} else {
			voiceContronlLayout.setVisibility(View.INVISIBLE);
			comingBtnContainer.setVisibility(View.VISIBLE);
			hangupBtn.setVisibility(View.INVISIBLE);
			callStateTextView.setText("邀请你进行语音通话");
			// An incoming call already exists, so hanging it up must go through MSG_CALL_END.
			callStarted = true;
			startAlarm();
		}
	}

	void addCallStateListener() {
		// Each view change is wrapped in runOnUiThread, so the callback may run on any thread.
		callStateListener = new EMCallStateChangeListener() {

			@Override
			public void onCallStateChanged(CallState callState, final CallError error) {
				switch (callState) {
				case CONNECTING:
					callStarted = true;
					break;
				case CONNECTED:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callStateTextView.setText("已经和对方建立连接，等待对方接受...");
						}
					});
					break;
				case ACCEPTED:
					handler.removeCallbacks(timeoutHangup);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (soundPool != null) {
								soundPool.stop(streamID);
							}
							closeSpeakerOn();
							isCalling = true;
							callingState = CallingState.NORMAL;
							chronometer.setVisibility(View.VISIBLE);
							// The base is reset at acceptance, so the shown length counts from
							// zero there and not from dialling.
							chronometer.setBase(SystemClock.elapsedRealtime());
							chronometer.start();
							callStateTextView.setText("通话中...");
						}
					});
					break;
				case DISCONNECTED:
					handler.removeCallbacks(timeoutHangup);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							chronometer.stop();
							// The text is read after stop, so it holds the final length shown on
							// screen.
							callDruationText = chronometer.getText().toString();
							if (error == CallError.REJECTED) {
								callingState = CallingState.BEREFUSED;
								callStateTextView.setText("对方拒绝接受！");
							} else if (error == CallError.ERROR_TRANSPORT) {
								callStateTextView.setText("连接建立失败！");
							} else if (error == CallError.ERROR_UNAVAILABLE) {
								callingState = CallingState.OFFLINE;
								callStateTextView.setText("对方不在线，请稍后再拨...");
							} else if (error == CallError.ERROR_BUSY) {
								callingState = CallingState.BUSY;
								callStateTextView.setText("对方正在通话中，请稍后再拨");
							} else if (error == CallError.ERROR_NORESPONSE) {
								callingState = CallingState.NO_RESPONSE;
								callStateTextView.setText("对方未接听");
							} else if (error == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED
									|| error == CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED) {
								callingState = CallingState.VERSION_NOT_SAME;
								callStateTextView.setText("通话协议版本不一致");
							} else if (isRefused) {
								callingState = CallingState.REFUSED;
								callStateTextView.setText("已拒绝");
							} else if (isCalling) {
								callStateTextView.setText(endCallTriggerByMe ? "通话结束" : "对方已经挂断");
							} else if (isInComingCall) {
								callingState = CallingState.UNANSWERED;
								callStateTextView.setText("未接听");
							} else {
								callingState = CallingState.CANCELLED;
								callStateTextView.setText("已取消");
							}
							isCalling = false;
							postDelayedCloseMsg();
						}
					});
					break;
				default:
					break;
				}
			}
		};
		EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
	}

	private void postDelayedCloseMsg() {
		// The final state text stays visible for 200 ms. Then the listener is removed so that no
		// later callback touches the finishing screen, and the record is saved before finish.
		chronometer.postDelayed(new Runnable() {
			@Override
			public void run() {
				removeCallStateListener();
				saveCallRecord();
				finish();
			}
		}, 200);
	}

	private void hangup() {
		// Disabling the button stops a second tap from sending MSG_CALL_END again.
		hangupBtn.setEnabled(false);
		chronometer.stop();
		endCallTriggerByMe = true;
		callStateTextView.setText("正在挂断...");
		if (!callStarted) {
			// Nothing was dialled yet: there is no call to end.
			handler.removeCallbacks(timeoutHangup);
			callDruationText = chronometer.getText().toString();
			// No DISCONNECTED will arrive for a call that never started, so the close is posted
			// here directly.
			postDelayedCloseMsg();
			return;
		}
		// The screen then closes from the listener's DISCONNECTED branch, which reads
		// endCallTriggerByMe.
		handler.sendEmptyMessage(MSG_CALL_END);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_refuse) {
			// Read in the DISCONNECTED branch to report "已拒绝" with CallingState.REFUSED.
			isRefused = true;
			refuseBtn.setEnabled(false);
			handler.sendEmptyMessage(MSG_CALL_REJECT);
		} else if (id == R.id.iv_answer) {
			answerBtn.setEnabled(false);
			closeSpeakerOn();
			callStateTextView.setText("正在接听...");
			comingBtnContainer.setVisibility(View.INVISIBLE);
			hangupBtn.setVisibility(View.VISIBLE);
			voiceContronlLayout.setVisibility(View.VISIBLE);
			handler.sendEmptyMessage(MSG_CALL_ANSWER);
		} else if (id == R.id.iv_hungup) {
			hangup();
		} else if (id == R.id.iv_mute) {
			try {
				// The icon and the pause or resume of voice transfer follow isMuteState, which
				// flips after every tap.
				if (isMuteState) {
					muteImage.setImageResource(R.drawable.btn_call_mute_normal);
					EMClient.getInstance().callManager().resumeVoiceTransfer();
				} else {
					muteImage.setImageResource(R.drawable.btn_call_mute_press);
					EMClient.getInstance().callManager().pauseVoiceTransfer();
				}
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			isMuteState = !isMuteState;
		} else if (id == R.id.iv_handsfree) {
			// The earpiece is used by default, as in the ACCEPTED branch and on answer; each tap
			// swaps the speaker state.
			if (isHandsfreeState) {
				handsFreeImage.setImageResource(R.drawable.btn_call_hansfree_normal);
				closeSpeakerOn();
			} else {
				handsFreeImage.setImageResource(R.drawable.btn_call_hansfree_press);
				openSpeakerOn();
			}
			isHandsfreeState = !isHandsfreeState;
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving with back skips the listener, so the shown length is captured here.
		callDruationText = chronometer.getText().toString();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Clears the flag set in onCreate, including for the recreated instance that finished
		// early.
		HXSDKHelper.getInstance().isVoiceCalling = false;
		super.onDestroy();
	}
}
