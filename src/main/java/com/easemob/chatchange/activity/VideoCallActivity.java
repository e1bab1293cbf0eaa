/*
 * Runs one video call screen for both outgoing and incoming calls, driving the call SDK (EMClient)
 * and the app's billing server. For an outgoing call, onCreate starts a server check. A successful
 * check result (request code 184 in mDataResult) places the call through startVideoCall. Once the
 * call is accepted, call details are uploaded at once and then every 60 seconds, with one last
 * upload on disconnect. SDK state changes arrive on the listener built in addCallStateListener and
 * are moved onto the UI thread with runOnUiThread. StateHolder keeps the server's CallbackData
 * that createHxCallParam reads, and every camera frame passes through BrightnessDataProcess before
 * it is sent.
 */
package com.easemob.chatchange.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.model.UserDataExt;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.ScoreRechargeActivity;
import com.cybero.sns.android.anywhered.tasks.CheckVideoCallTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.HxCallVideoDetailUploadTask;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.ixvodex.android.secret.R;
import com.ixvodex.hissian.params.HxCallParam;
import com.ixvodex.hissian.result.CallbackData;
import com.easemob.chatchange.DemoHXSDKHelper;
import com.easemob.chatchange.widget.CustomDialog;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMLocalSurfaceView;
import com.hyphenate.media.EMOppositeSurfaceView;
import com.jaeger.library.StatusBarUtil;

import java.util.UUID;

/**
 * 视频通话页面
 * 
 */
public class VideoCallActivity extends CallActivity implements View.OnClickListener {

	private LinearLayout comingBtnContainer;
	private LinearLayout topContainer;
	private FrameLayout bottomContainer;
	private ImageView refuseBtn;
	private ImageView answerBtn;
	private ImageView hangupBtn;
	private ImageView muteImage;
	private ImageView handsFreeImage;
	private TextView callStateTextView;
	private TextView nickTextView;
	private Chronometer chronometer;
	private TextView monitorTextView;// 显示当前视频通话监控数据
	private SurfaceHolder localSurfaceHolder;
	private SurfaceHolder oppositeSurfaceHolder;
	private LinearLayout voiceContronlLayout;

	/**
	 * Tracks whether voice transfer is paused; the mute button flips it even when the pause or
	 * resume call throws.
	 */
	private boolean isMuteState;
	/**
	 * Starts true to match the pressed hands-free icon that onCreate (outgoing), ACCEPTED and the
	 * answer button set.
	 */
	private boolean isHandsfreeState = true;
	/**
	 * Set only when the incoming-call answer button is tapped; DISCONNECTED uses it to treat the
	 * end as a normal finished call.
	 */
	private boolean isAnswered;
	/**
	 * Becomes true on ACCEPTED; onResume and onUserLeaveHint resume or pause video transfer only
	 * when it is set.
	 */
	private boolean isInCalling;
	/**
	 * Set by hangup so DISCONNECTED can tell a local hang-up ("call over") from the other side
	 * hanging up.
	 */
	private boolean endCallTriggerByMe = false;

	private LinearLayout mLl_surface_baseline;
	private RelativeLayout rootContainer;
	private EMLocalSurfaceView localSurface;
	/**
	 * Static, so the reference outlives the instance; onCreate assigns it and onDestroy clears it.
	 */
	private static EMOppositeSurfaceView oppositeSurface;

	private FrameLayout mFl_back;// 整个界面最底层的背景，对方头像
	private ImageView mIv_backgroud;// 用作显示头像
	private TextView mTv_waiting;// 提示正在等待对方接受
	private ImageView mSwitchCameraBtn;
	private TextView netwrokStatusVeiw;
	private ImageView headIv;

	/**
	 * Loop flag for the startMonitor thread; onDestroy and stopMonitor clear it, which ends the
	 * loop after its current sleep.
	 */
	private boolean monitor = true;
	private EMCallManager.EMVideoCallHelper callHelper;
	private Handler uiHandler;
	private TextView mTv_hungup;// 挂断与取消文字
	/**
	 * Created in onCreate right after initView; createHxCallParam and the task callbacks read it,
	 * so both rely on onCreate having run its non-restored branch.
	 */
	private StateHolder mStateHolder;
	// 上传的次数
	int mSeqNo;
	// 上传参数的类型：1 通话中 2 未接通 3 通话结束
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_FAIL = 2;
	public static final int TYPE_CHARGE = 3;

	/**
	 * Guards the stopVideoRecord calls in hangup and onDestroy.
	 */
	boolean isRecording = false;
	private Context mContext;

	/**
	 * Registered with the call manager at the end of onCreate; YDeltaSeekBarListener changes its
	 * delta while frames flow.
	 */
	private BrightnessDataProcess dataProcessor = new BrightnessDataProcess();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		CommonUtil.logInfo("VideoCallActivity");
		// A non-null bundle means the activity was recreated by the system, so it finishes at once
		// without building the call UI or listeners.
		if (arg0 != null) {
			// 在后台被强制杀死时，
			finish();
		} else {
			mContext = this;
			setContentView(R.layout.em_activity_video_call);
			StatusBarUtil.setTransparent(this);
			// Marks a video call as running for the rest of the app; onDestroy sets it back to
			// false.
			DemoHXSDKHelper.getInstance().isVideoCalling = true;

			callType = 1;
			// Lets the call screen show over the lock screen, wake the display and keep it on for
			// the whole call.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			uiHandler = new Handler();// 放在init前面
			initView();
			mStateHolder = new StateHolder();
			msgid = UUID.randomUUID().toString();
			isInComingCall = getIntent()
					.getBooleanExtra("isComingCall", false);
			// The peer id; createHxCallParam and startCheckVideoCallTask parse it with
			// Integer.valueOf, while setUserInfo falls back to 0 when it is not numeric.
			username = getIntent().getStringExtra("username");
			setUserInfo();
			localSurface = (EMLocalSurfaceView) findViewById(R.id.local_surface);
			// Draws the local preview above the remote surface, so both stay visible once ACCEPTED
			// shrinks the preview into a corner.
			localSurface.setZOrderMediaOverlay(true);
			oppositeSurface = (EMOppositeSurfaceView) findViewById(R.id.opposite_surface);
			// The listener is registered before the outgoing check or the incoming alarm starts,
			// so every later state change of this call reaches it.
			addCallStateListener();
			// Outgoing branch: loads the ring sound, shows only the hang-up button labelled
			// "cancel" and starts the server check. The dial itself goes out only when that check
			// succeeds.
			if (!isInComingCall) {// 拨打电话
				soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
				outgoing = soundPool.load(this, R.raw.em_outgoing, 1);
				comingBtnContainer.setVisibility(View.INVISIBLE);
				hangupBtn.setVisibility(View.VISIBLE);
				mFl_back.setVisibility(View.GONE);
				mTv_hungup.setText("取消");
				handsFreeImage
						.setImageResource(R.drawable.btn_call_hansfree_press);
				callStateTextView.setVisibility(View.INVISIBLE);
				mTv_waiting
						.setText("正等待对方接受邀请...和TA视频每分钟需要"
								+ MarryConfigHelper.getConfig("callerVideoPrice")
								+ "积分");

				EMClient.getInstance().callManager()
						.setSurfaceView(localSurface, oppositeSurface);
				// Its result comes back to mDataResult as request code 184.
				mStateHolder.startCheckVideoCallTask();

			} else { // 有电话进来
				// Incoming branch hides the local preview and the voice controls; tapping answer
				// in onClick shows them again.
				voiceContronlLayout.setVisibility(View.INVISIBLE);
				comingBtnContainer.setVisibility(View.VISIBLE);
				localSurface.setVisibility(View.INVISIBLE);
				mTv_waiting.setText("邀请你进行视频聊天");

				// The amount earned per minute is price times ratio, for example price "10" and
				// ratio "0.6" give 6.0, passed through CommonUtil.stripTrailingZeros. The line is
				// shown only when both config values are non-empty.
				if (!TextUtils.isEmpty(MarryConfigHelper
						.getConfig("callerVideoPrice"))
						&& !TextUtils.isEmpty(MarryConfigHelper
								.getConfig("calledVideoObtainPointRatio"))) {
					callStateTextView
							.setText("跟TA聊天每分钟可获得"
									+ CommonUtil
											.stripTrailingZeros(""
													+ (Double
															.parseDouble(MarryConfigHelper
																	.getConfig("callerVideoPrice")))
													* Double.parseDouble(MarryConfigHelper
															.getConfig("calledVideoObtainPointRatio")))
									+ "积分");
				}
				startAlarm();
				EMClient.getInstance().callManager()
						.setSurfaceView(localSurface, oppositeSurface);
			}
			// Kept for stopVideoRecord and for the statistics read by startMonitor.
			callHelper = EMClient.getInstance().callManager()
					.getVideoCallHelper();
			EMClient.getInstance().callManager()
					.setCameraDataProcessor(dataProcessor);
		}
	}

	/**
	 * 构建上传的通话参数
	 * 
	 * @param action
	 * @return
	 */
	private HxCallParam createHxCallParam(int action) {
		// Builds the upload payload for the billing server from the peer id, the stored check
		// result and the requested action.
		HxCallParam hxCallParam = new HxCallParam();
		hxCallParam.setCalledUserId(Integer.valueOf(username));
		CallbackData callbackData = null;
		// The check result exists only after CheckVideoCallTask has returned, so without it the
		// phone numbers, max minutes, call id and dial time stay unset.
		if (mStateHolder.getCallbackData() != null) {
			callbackData = mStateHolder.getCallbackData();
			hxCallParam.setCalledPhoneNo(callbackData.getCalledPhoneNo());
			hxCallParam.setCallerPhoneNo(callbackData.getCallerPhoneNo());
			hxCallParam.setMaxMinutes(callbackData.getMaxMinutes());
			hxCallParam.setCallId(callbackData.getCallId());
			hxCallParam.setDialTime(callbackData.getTime());
		}
		// TYPE_NORMAL sends the live callingState and post-increments mSeqNo, giving 0, 1, 2 and
		// so on. TYPE_FAIL sends CANCELLED with 0, and TYPE_CHARGE sends CANCELLED with 10000.
		// mSeqNo advances here, before startVideoDetailUploadTask decides whether to run.
		switch (action) {
		case TYPE_NORMAL:// 通话中
			hxCallParam.setCallState(callingState.toString());
			hxCallParam.setSeqNo(mSeqNo++);
			break;
		case TYPE_FAIL:// 未接通
			hxCallParam.setCallState(CallingState.CANCELLED.toString());
			hxCallParam.setSeqNo(0);
			break;
		case TYPE_CHARGE:// 通话结束
			hxCallParam.setSeqNo(10000);
			hxCallParam.setCallState(CallingState.CANCELLED.toString());
			break;
		default:
			break;
		}
		CommonUtil.logInfo("上传次数:" + mSeqNo + "\n" + "参数:" + hxCallParam);
		return hxCallParam;
	}

	/**
	 * Holds the server's check result and the one live instance of each task, so each kind of task
	 * runs at most once at a time.
	 */
	class StateHolder {

		private CallbackData callbackData;

		private CheckVideoCallTask checkVideoCallTask;

		private HxCallVideoDetailUploadTask videoDetailUpLoadTask;

		public void cancelAllTask() {
			CommonUtil.isTaskFinished(checkVideoCallTask);
			CommonUtil.isTaskFinished(videoDetailUpLoadTask);
		}

		CallbackData getCallbackData() {
			return callbackData;
		}

		void setCallbackData(CallbackData callbackData) {
			this.callbackData = callbackData;
		}

		/**
		 * A new check starts only when the previous one has finished; an empty username shows a
		 * toast and starts no task.
		 */
		void startCheckVideoCallTask() {
			if (CommonUtil.isTaskFinished(checkVideoCallTask)) {
				if (TextUtils.isEmpty(username)) {
					ToastUtil.showToast(VideoCallActivity.this, "无法获取对方用户信息");
				} else {
					checkVideoCallTask = new CheckVideoCallTask(
							VideoCallActivity.this, mDataResult, Integer
									.valueOf(username));
					checkVideoCallTask.executeN();
				}
			}

		}

		/**
		 * If the previous upload is still running, this param is dropped; results arrive in
		 * mDataResult as request code 185.
		 */
		void startVideoDetailUploadTask(HxCallParam param) {
			if (CommonUtil.isTaskFinished(videoDetailUpLoadTask)) {

				videoDetailUpLoadTask = new HxCallVideoDetailUploadTask(
						mDataResult, param);
				videoDetailUpLoadTask.executeN();
				if (LogHelper.logEnabled) {
					CommonUtil.logInfo("第" + mSeqNo + "次上送任务执行了~~~");
				}
			}
		}
	}

	/**
	 * 挂断电话
	 */
	private void hangup() {
		// Disabled first so a second tap cannot repeat the hang-up.
		hangupBtn.setEnabled(false);
		chronometer.stop();
		// Set before the end is requested so the DISCONNECTED branch sees it when choosing the
		// message.
		endCallTriggerByMe = true;
		callStateTextView.setText(getResources().getString(R.string.hanging_up));
		if (isRecording) {
			callHelper.stopVideoRecord();
		}
		// Posts message 4 to the inherited handler.
		handler.sendEmptyMessage(4);
	}

	/**
	 * Looks up every view and sends all button and root clicks to this activity's onClick.
	 */
	private void initView() {
		comingBtnContainer = (LinearLayout) findViewById(R.id.ll_coming_call);
		rootContainer = (RelativeLayout) findViewById(R.id.root_layout);
		refuseBtn = (ImageView) findViewById(R.id.iv_refuse);
		answerBtn = (ImageView) findViewById(R.id.iv_answer);
		hangupBtn = (ImageView) findViewById(R.id.iv_hungup);
		mTv_hungup = (TextView) findViewById(R.id.tv_hungup);
		headIv = (ImageView) findViewById(R.id.iv_head);
		muteImage = (ImageView) findViewById(R.id.iv_mute);
		handsFreeImage = (ImageView) findViewById(R.id.iv_handsfree);
		callStateTextView = (TextView) findViewById(R.id.tv_call_state);
		nickTextView = (TextView) findViewById(R.id.tv_nick);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		voiceContronlLayout = (LinearLayout) findViewById(R.id.voicecontrol_layout);
		mLl_surface_baseline = (LinearLayout) findViewById(R.id.ll_surface_baseline);
		RelativeLayout mLl_btns = (RelativeLayout) findViewById(R.id.ll_btns);
		topContainer = (LinearLayout) findViewById(R.id.ll_top_container);
		bottomContainer = (FrameLayout) findViewById(R.id.ll_bottom_container);
		netwrokStatusVeiw = (TextView) findViewById(R.id.tv_network_status);
		mSwitchCameraBtn = (ImageView) findViewById(R.id.btn_switch_camera);
		mFl_back = (FrameLayout) findViewById(R.id.fl_back);
		mIv_backgroud = (ImageView) findViewById(R.id.iv_backgroud);
		mTv_waiting = (TextView) findViewById(R.id.tv_waiting);

		refuseBtn.setOnClickListener(this);
		answerBtn.setOnClickListener(this);
		hangupBtn.setOnClickListener(this);
		muteImage.setOnClickListener(this);
		handsFreeImage.setOnClickListener(this);
		rootContainer.setOnClickListener(this);
		mSwitchCameraBtn.setOnClickListener(this);
	}

	/**
	 * Fills the nickname, avatar and, for incoming calls, the full-screen background from the
	 * cached user data. If no user is found, it shows a toast and leaves the layout defaults.
	 */
	private void setUserInfo() {
		UserDataExt userData = UserInfoLoader.getInstance(getMyApplication())
				.getUser(
						Integer.valueOf(CommonUtil.parseIntOrDefault(username,
								0)));
		if (userData == null) {
			ToastUtil.showToast(mContext, "未获取到对方信息");
			return;
		} else {
			int resId = 0;
			// Sex "男" picks the boy placeholder and background; any other value, null included,
			// picks the girl ones.
			if ("男".equals(userData.getSex())) {
				resId = R.drawable.blank_boy;

			} else {
				resId = R.drawable.blank_girl;
			}

			int bgId = 0;
			if ("男".equals(userData.getSex())) {
				bgId = R.drawable.head_boy_bg;
			} else {
				bgId = R.drawable.head_girl_bg;
			}

			int displayRoundPixel = CommonUtil.dpToPx(mContext, 5);
			int displayWidth = CommonUtil.dpToPx(mContext, 90);
			if (userData.getName() != null) {
				nickTextView.setText(userData.getName());
			}
			String photo = userData.getPhoto();
			// An empty photo or one containing ".jpg" loads the avatar and, for incoming calls, a
			// circular background, but only when the photo is a non-empty jpg. Otherwise the
			// background falls back to the placeholder resource.
			if (TextUtils.isEmpty(photo) || photo.contains(".jpg")) {
				ImageLoader.displayImage(mContext, photo, headIv, resId, resId,
						displayWidth, displayWidth, displayRoundPixel, null);

				if (isInComingCall) {
					if (!TextUtils.isEmpty(photo)
							&& photo.contains(".jpg")) {
						ImageLoader.displayCircle(mContext, photo, bgId, bgId,
								mIv_backgroud);
					} else {
						ImageLoader
								.displayImage(mContext, bgId, mIv_backgroud,
										bgId, bgId, null);
					}
				}
			} else {
				// A non-empty photo without ".jpg" is loaded into both the avatar and, for
				// incoming calls, the background as is.
				ImageLoader.displayImage(mContext, photo, headIv, resId, resId,
						displayWidth, displayWidth, displayRoundPixel, null);
				if (isInComingCall) {
					ImageLoader.displayImage(mContext, photo, mIv_backgroud,
							bgId, bgId, null);
				}
			}
		}
	}

	/**
	 * 任务结果回调
	 */
	private TaskCallback mDataResult = new TaskCallback() {
		@Override
		public void onResult(int requestCode, Object result, Exception ex)
				throws Exception {
			// 185 is the periodic upload result and 184 is the outgoing check result; the result
			// is cast to CallbackData in both cases.
			switch (requestCode) {
			case 185:// 通话详情上传
				CallbackData callbackData = (CallbackData) result;
				// On success the remaining points are cached, and a toast warns when the server
				// allows exactly 2 more minutes.
				if (callbackData.isSuccess()) {
					if (callbackData.getRemainPoints() != null) {
						PreferenceCacheHelper.setUserIntegral(mContext, (long) callbackData
								.getRemainPoints());
					}
					// 如果时间只能通话2分钟了给用户提示
					if (callbackData.getMaxMinutes() != null) {
						if (callbackData.getMaxMinutes().intValue() == 2) {
							ToastUtil.showToast(mContext, "您当前积分只能通话2分钟,请及时充值");
						}
					}
				} else {
					// Error code 812 ends the call through hangup with an "insufficient points"
					// toast; other non-null codes are ignored, and a null code shows desc or a
					// default failure toast.
					if (callbackData.getErrcode() != null) {
						if (callbackData.getErrcode() == 812) {
							hangup();
							ToastUtil.showToast(mContext, "您的积分已不足,请及时充值");
						}
					} else {
						if (TextUtils.isEmpty(callbackData.getDesc())) {
							Toast.makeText(mContext, "拨打失败",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, callbackData.getDesc(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case 184:// 检查能否拨打视频通话
				callbackData = (CallbackData) result;
				// Stored before branching so createHxCallParam can copy the call id and phone
				// numbers into every later upload.
				mStateHolder.setCallbackData(callbackData);
				if (callbackData.isSuccess()) {
					// The call is placed only here, after the server allowed it; a refusal goes to
					// resolveEx instead.
					startVideoCall();
					if (callbackData.getRemainPoints() != null) {
						PreferenceCacheHelper.setUserIntegral(mContext, (long) callbackData
								.getRemainPoints());
					}
					// 如果时间只能通话2分钟了给用户提示
					if (callbackData.getMaxMinutes() != null) {
						if (callbackData.getMaxMinutes().intValue() == 2) {
							ToastUtil.showToast(mContext, "您当前积分只能通话2分钟,请及时充值");
						}
					}
				} else {
					resolveEx(callbackData);
				}
				break;
			}
		}
	};

	private void startVideoCall() {
		// Posts message 0 to the inherited handler.
		handler.sendEmptyMessage(0);
	}

	void addCallStateListener() {
		// SDK callbacks do not run on the UI thread, so each case moves its view work into
		// runOnUiThread.
		callStateListener = new EMCallStateChangeListener() {

			@Override
			public void onCallStateChanged(CallState callState, CallError error) {

				switch (callState) {
				// Shows the per-minute price while the SDK dials.
				case CONNECTING: // 正在呼叫对方
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callStateTextView.setText("正等待对方接受邀请..."
									+ "和TA视频每分钟需要"
									+ MarryConfigHelper
											.getConfig("callerVideoPrice")
									+ "积分");
						}
					});
					CommonUtil.logInfo("连接中");
					break;
				case CONNECTED: // 正在等待对方接受呼叫申请（对方应答中）
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!TextUtils.isEmpty(MarryConfigHelper
									.getConfig("callerVideoPrice"))
									&& !TextUtils
											.isEmpty(MarryConfigHelper
													.getConfig("calledVideoObtainPointRatio"))) {
								callStateTextView
										.setText("已经和对方建立连接..."
												+ "和TA视频每分钟可获得"
												+ CommonUtil
														.stripTrailingZeros(""
																+ (Integer
																		.parseInt(MarryConfigHelper
																				.getConfig("callerVideoPrice")))
																* Double.parseDouble(MarryConfigHelper
																		.getConfig("calledVideoObtainPointRatio")))
												+ "积分");
							}
						}
					});
					CommonUtil.logInfo("已连接，等待接受");
					break;

				case ACCEPTED: // 通话已接通
					// Cancels the inherited timeoutHangup callback so an accepted call is not
					// ended by it.
					handler.removeCallbacks(timeoutHangup);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// isCalling drives the 60-second upload loop below and the final
							// TYPE_CHARGE upload on disconnect.
							isCalling = true;
							// Shrinks the local preview to 100×130 dp in the top-left corner with
							// an 18 dp margin, leaving the remote video full screen.
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) localSurface
									.getLayoutParams();
							lp.height = CommonUtil.dpToPx(mContext, 130);
							lp.width = CommonUtil.dpToPx(mContext, 100);
							lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							lp.leftMargin = CommonUtil.dpToPx(mContext, 18);
							localSurface.setLayoutParams(lp);
							topContainer.setVisibility(View.INVISIBLE);
							mSwitchCameraBtn.setVisibility(View.VISIBLE);
							mTv_hungup.setText("挂断");
							try {
								if (soundPool != null) {
									soundPool.stop(streamID);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							openSpeakerOn();
							handsFreeImage
									.setImageResource(R.drawable.btn_call_hansfree_press);
							isHandsfreeState = true;
							isInCalling = true;
							chronometer.setVisibility(View.VISIBLE);
							chronometer.setBase(SystemClock.elapsedRealtime());
							// 开始计时
							chronometer.start();
							nickTextView.setVisibility(View.INVISIBLE);
							callStateTextView.setText(R.string.In_the_call);
							// NORMAL is what lets a tap on the root layout toggle the controls,
							// and what DISCONNECTED checks for an outgoing call.
							callingState = CallingState.NORMAL;
							// Caller side only: reset the sequence, upload at once, then repeat
							// every 60 s while isCalling holds. For example, accepting at 0 s
							// sends seq 0 at 0 s, 1 at 60 s and 2 at 120 s. A disconnect at 130 s
							// sends the charge upload and clears isCalling, so the 180 s tick
							// stops the loop.
							if (!isInComingCall) {
								mSeqNo = 0;
								mStateHolder
										.startVideoDetailUploadTask(createHxCallParam(TYPE_NORMAL));
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										// 电话挂断后不再发生请求
										if (isCalling) {
											mStateHolder
													.startVideoDetailUploadTask(createHxCallParam(TYPE_NORMAL));
											handler.postDelayed(this,
													60 * 1000);
										}
									}
								}, 60 * 1000);
							}
						}
					});
					CommonUtil.logInfo("已接受");
					break;
				case NETWORK_UNSTABLE:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							netwrokStatusVeiw.setVisibility(View.VISIBLE);
							// ERROR_NO_DATA gets its own text; every other error shows the generic
							// unstable-network text.
							if (error == EMCallStateChangeListener.CallError.ERROR_NO_DATA) {
								netwrokStatusVeiw.setText("没有通话数据");
							} else {
								netwrokStatusVeiw.setText("网络不稳定");
							}
						}
					});
					CommonUtil.logInfo("网络不稳定");
					break;
				case NETWORK_DISCONNECTED:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtil.showToast(mContext, R.string.connect_interrupt);
							chronometer.stop();
							// Captures the elapsed time text before closing; no billing upload is
							// sent on this path.
							callDruationText = chronometer.getText().toString();
							postDelayedCloseMsg();
						}
					});
					CommonUtil.logInfo("网络无法连接");
					break;
				case NETWORK_NORMAL:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							netwrokStatusVeiw.setVisibility(View.INVISIBLE);
						}
					});
					CommonUtil.logInfo("网络正常");
					break;
				case VIDEO_PAUSE:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
					CommonUtil.logInfo("视频暂停");
					break;
				case VIDEO_RESUME:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
					CommonUtil.logInfo("VIDEO_RESUME");
					break;
				case VOICE_PAUSE:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
					CommonUtil.logInfo("VIDEO_RESUME");
					break;
				case VOICE_RESUME:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
					CommonUtil.logInfo("VIDEO_RESUME");
					break;
				case DISCONNECTED: // 通话已中断
					// Cancels the pending timeout so it does not fire after the call has already
					// ended.
					handler.removeCallbacks(timeoutHangup);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							chronometer.stop();
							callDruationText = chronometer.getText().toString();
							String st1 = getResources().getString(
									R.string.The_other_party_refused_to_accept);
							String st2 = getResources().getString(
									R.string.Connection_failure);
							String st3 = getResources().getString(
									R.string.The_other_party_is_not_online);
							String st4 = getResources().getString(
									R.string.The_other_is_on_the_phone_please);
							String st5 = getResources().getString(
									R.string.The_other_party_did_not_answer);
							String st6 = getResources().getString(
									R.string.call_over);
							String st7 = getResources().getString(
									R.string.The_other_is_hang_up);
							String st8 = getResources().getString(
									R.string.did_not_answer);
							String st9 = getResources().getString(
									R.string.Has_been_cancelled);

							// SDK errors map directly to a callingState and message;
							// ERROR_TRANSPORT shows a message but leaves callingState as it was.
							if (error == CallError.REJECTED) {
								callingState = CallingState.BEREFUSED;
								callStateTextView.setText(st1);
								ToastUtil.showToast(mContext, st1);
							} else if (error == CallError.ERROR_TRANSPORT) {
								callStateTextView.setText(st2);
								ToastUtil.showToast(mContext, st2);
							} else if (error == CallError.ERROR_UNAVAILABLE) {
								callingState = CallingState.OFFLINE;
								callStateTextView.setText(st3);
								ToastUtil.showToast(mContext, st3);
							} else if (error == CallError.ERROR_BUSY) {
								callingState = CallingState.BUSY;
								callStateTextView.setText(st4);
								ToastUtil.showToast(mContext, st4);
							} else if (error == CallError.ERROR_NORESPONSE) {
								callingState = CallingState.NO_RESPONSE;
								callStateTextView.setText(st5);
								ToastUtil.showToast(mContext, st5);
							} else if (error == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED
									|| error == CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED) {
								callingState = CallingState.VERSION_NOT_SAME;
								callStateTextView.setText("版本不相同");
							} else {
								// With no SDK error: a local refusal gives REFUSED, an answered
								// incoming call gives NORMAL, and an unanswered incoming call
								// gives UNANSWERED. An outgoing call that never reached NORMAL is
								// CANCELLED. Otherwise endCallTriggerByMe picks between "call
								// over" and "the other side hung up".
								if (isRefused) {
									callingState = CallingState.REFUSED;
								} else if (isAnswered) {
									callingState = CallingState.NORMAL;
									if (endCallTriggerByMe) {
										ToastUtil.showToast(mContext, st6);
									} else {
										callStateTextView.setText(st7);
										ToastUtil.showToast(mContext, st7);
									}
								} else if (isInComingCall) {
									callingState = CallingState.UNANSWERED;
									callStateTextView.setText(st8);
									ToastUtil.showToast(mContext, st8);
								} else {
									if (callingState != CallingState.NORMAL) {
										callingState = CallingState.CANCELLED;
										callStateTextView.setText(st9);
										ToastUtil.showToast(mContext, st9);
									} else {
										if (endCallTriggerByMe) {
											ToastUtil.showToast(mContext, st6);
										} else {
											ToastUtil.showToast(mContext, st7);
										}
									}
								}
							}
							// The caller always reports the end: TYPE_CHARGE if the call was
							// accepted, which also clears isCalling to stop the loop, or TYPE_FAIL
							// if it never was.
							if (!isInComingCall) {
								// 当是主叫，无论接受没有接受都将上传这个数据
								if (isCalling) {
									mStateHolder
											.startVideoDetailUploadTask(createHxCallParam(TYPE_CHARGE));
									isCalling = false;
								} else {
									mStateHolder
											.startVideoDetailUploadTask(createHxCallParam(TYPE_FAIL));
								}
							}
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

	/**
	 * After 200 ms, removes the state listener, saves the call record, starts an 800 ms fade and
	 * finishes; finish is called right away, without waiting for the fade.
	 */
	private void postDelayedCloseMsg() {
		CommonUtil.logInfo("延时关闭");
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				removeCallStateListener();
				saveCallRecord();
				AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
				aa.setDuration(800);
				rootContainer.startAnimation(aa);
				finish();
			}
		}, 200);

	}

	/**
	 * 解决异常
	 * 
	 * @param callbackData
	 */
	private void resolveEx(CallbackData callbackData) {
		// Only error code 812 opens a recharge dialog; any other non-null code leaves the screen
		// as is.
		if (callbackData.getErrcode() != null) {
			if (callbackData.getErrcode() == 812) {
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setMessage(getString(R.string.randomcall_point_less));
				builder.setTitle("注意");
				builder.setPositiveButton(getString(R.string.recharge),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens ScoreRechargeActivity with orderOrigin 54 and closes the
								// call screen.
								Intent intent = new Intent(mContext,
										ScoreRechargeActivity.class);
								intent.putExtra("orderOrigin", 54);
								startActivity(intent);
								finish();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		} else {
			// A null error code shows the server's desc, or a default failure text, and closes the
			// screen.
			if (TextUtils.isEmpty(callbackData.getDesc())) {
				Toast.makeText(mContext, "拨打失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, callbackData.getDesc(),
						Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Saves the elapsed time text before the inherited back handling runs.
		callDruationText = chronometer.getText().toString();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_layout:// 点击屏幕切换控件的显示
			// Toggling the surface baseline is allowed only during an accepted call (callingState
			// NORMAL).
			if (callingState == CallingState.NORMAL)
				if (mLl_surface_baseline.getVisibility() == View.VISIBLE) {
					mLl_surface_baseline.setVisibility(View.GONE);
				} else {
					mLl_surface_baseline.setVisibility(View.VISIBLE);
				}
			break;
		case R.id.iv_mute: // 点击按钮开关静音
			if (isMuteState) {
				// 关闭静音
				muteImage.setImageResource(R.drawable.btn_call_mute_normal);
				try {
					EMClient.getInstance().callManager().resumeVoiceTransfer();

				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				isMuteState = false;
			} else {
				// 打开静音
				muteImage.setImageResource(R.drawable.btn_call_mute_press);
				try {
					EMClient.getInstance().callManager().pauseVoiceTransfer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				isMuteState = true;
			}
			break;
		case R.id.iv_handsfree: // 打开免提
			if (isHandsfreeState) {
				handsFreeImage.setImageResource(R.drawable.btn_call_hansfree_normal);
				closeSpeakerOn();
				isHandsfreeState = false;
			} else {
				handsFreeImage.setImageResource(R.drawable.btn_call_hansfree_press);
				openSpeakerOn();
				isHandsfreeState = true;
			}
			break;
		case R.id.iv_hungup: // 挂电话
			hangup();
			break;
		case R.id.iv_answer: // 接电话
			// Disabled so a double tap cannot answer twice; message 2 goes to the inherited
			// handler, and the preview and controls hidden in onCreate are shown again.
			answerBtn.setEnabled(false);
			openSpeakerOn();
			callStateTextView.setVisibility(View.INVISIBLE);
			handler.sendEmptyMessage(2);
			handsFreeImage
					.setImageResource(R.drawable.btn_call_hansfree_press);
			isAnswered = true;
			isHandsfreeState = true;
			comingBtnContainer.setVisibility(View.INVISIBLE);
			voiceContronlLayout.setVisibility(View.VISIBLE);
			mFl_back.setVisibility(View.GONE);
			localSurface.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_switch_camera: // 切换摄像头
			// Posts message 6 to the inherited handler.
			handler.sendEmptyMessage(6);
			break;
		case R.id.iv_refuse: // 拒绝接听
			// isRefused makes the later DISCONNECTED event report REFUSED; the button is disabled
			// before message 3 is posted.
			isRefused = true;
			refuseBtn.setEnabled(false);
			handler.sendEmptyMessage(3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the global calling flag, stops the monitor loop and the tasks, and drops both
		// surface references, including the static one.
		DemoHXSDKHelper.getInstance().isVideoCalling = false;
		monitor = false;
		mStateHolder.cancelAllTask();
		if (isRecording) {
			callHelper.stopVideoRecord();
			isRecording = false;
		}
		localSurface = null;
		oppositeSurface = null;
		super.onDestroy();
	}

	void startMonitor() {
		// Polls the call helper every 1.5 s on a background thread and posts the size, latency,
		// frame rate, loss and bitrates to the UI until monitor is cleared.
		new Thread(new Runnable() {
			public void run() {
				while (monitor) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							monitorTextView.setText("WidthxHeight："
									+ callHelper.getVideoWidth()
									+ "x"
									+ callHelper.getVideoHeight()
									+ "\nDelay："
									+ callHelper.getVideoLatency()
									+ "\nFramerate："
									+ callHelper.getVideoFrameRate()
									+ "\nLost："
									+ callHelper.getVideoLostRate()
									+ "\nLocalBitrate："
									+ callHelper.getLocalBitrate()
									+ "\nRemoteBitrate："
									+ callHelper.getRemoteBitrate());
						}
					});
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	void stopMonitor() {
		monitor = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Video transfer is resumed only for an accepted call, undoing the pause from
		// onUserLeaveHint.
		if (isInCalling) {
			try {
				EMClient.getInstance().callManager().resumeVideoTransfer();
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving with Home or a similar action pauses outgoing video for an accepted call, so the
		// camera stops sending while the screen is hidden.
		if (isInCalling) {

			try {
				EMClient.getInstance().callManager().pauseVideoTransfer();
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
		}
	}

	class YDeltaSeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Maps progress 0..100 to a delta of -20..+20: 0 gives -20, 50 gives 0, 75 gives 10,
			// and 51 gives 0.4, which the byte cast truncates to 0.
			dataProcessor.setYDelta((byte) ((float) 20 * (progress - 50) / 50));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}

	/*
	 * 调整摄像头帧前 width*height 个字节（Y 分量）的亮度，结果限制在 16~235 之间
	 */
	class BrightnessDataProcess implements EMCallManager.EMCameraDataProcessor {

		byte yDelta = 0;

		@Override
		public void onProcessData(byte[] data, Camera camera, int width,
				int height, int format) {
			// Only the first width×height bytes are changed; the rest of the buffer is left
			// untouched, and the frame is edited in place.
			int frameSize = width * height;

			for (int i = 0; i < frameSize; i++) {
				// Masking with 0xff reads the byte as unsigned 0..255 before adding the signed
				// delta. For example, 240 + 20 = 260 is clamped to 235, and 10 + 0 is clamped to
				// 16 even with no delta.
				int yi = (data[i] & 0xff) + yDelta;
				if (yi < 16) {
					yi = 16;
				}
				if (yi > 235) {
					yi = 235;
				}
				data[i] = (byte) yi;
			}
		}

		/**
		 * Called from the seek bar listener on the UI thread while onProcessData reads yDelta on
		 * the camera thread.
		 */
		synchronized void setYDelta(byte d) {
			CommonUtil.logInfo("brigntness uDelta:" + d);
			yDelta = d;
		}
	}

}
