/*
 * Runs a random-match voice call screen: it asks the server for a match list, floats the listed
 * users' photos as bubbles along a Bezier curve, and dials the returned called user through the
 * inherited call handler. A Hyphenate call-state listener drives the rest: on acceptance it swaps
 * the bubbles for the callee's avatar and in-call controls; on disconnection it restores the
 * matching state, reports the outcome and requests a new match one second later. While connected,
 * a per-minute timer uploads call details with rising sequence numbers and hangs up once the
 * allowed minutes are passed or the call is free. Inherited flags such as isCalling, callingState
 * and isTimeOut decide which detail upload happens when a call ends.
 */
package com.cybero.sns.android.anywhered;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.rpc.task.Callback;
import com.cybero.sns.android.rpc.task.DefaultCallback;
import com.cybero.sns.android.rpc.task.Result;
import com.cybero.sns.android.anywhered.tasks.RandomCallFemaleListTask;
import com.cybero.sns.android.anywhered.tasks.HxCallDetailUploadTask;
import com.cybero.sns.android.anywhered.tasks.HxCallUploadTask;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.widget.BezierLine;
import com.cybero.sns.android.anywhered.widget.CircleImageView;
import com.cybero.sns.android.anywhered.widget.BezierEvaluator;
import com.ixvodex.hissian.params.HxCallParam;
import com.ixvodex.hissian.params.RandomCallListParam;
import com.ixvodex.hissian.result.CallbackData;
import com.ixvodex.hissian.result.RandomCallListData;
import com.ixvodex.hissian.result.UserBaseData;
import com.easemob.chatchange.activity.CallActivity;
import com.easemob.chatchange.widget.CustomDialog;
import com.easemob.chatchange.widget.MyChronometer;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 匹配页
 * 匹配对方
 */
public class RandomCallActivity extends CallActivity implements View.OnClickListener {

	@Override
	protected void inflateLayout() {
		setContentView(R.layout.activity_random_call);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 兼容5.0+沉浸式状态栏
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected boolean haveTitle() {
		return false;
	}
	
	private Activity		activity;// 维护当前Activity的引用,方便使用
	private BezierLine		bezierLine;// 贝塞尔曲线
	private FrameLayout		contentLayout;// 头像容器
	private FrameLayout		backgroundLayout;// 背景容器
	private ImageView		exitButton;// 退出按钮
	private ImageView		starView;// 五角星
	private TextView		stateText;// 状态文本
	private TextView		nicknameText;// 昵称文本
	private ImageView		muteIcon;// 静音图标
	private ImageView		switchIcon;// 开关图标
	private ImageView		handsfreeIcon;// 免提图标
	private MyChronometer	chronometer;// 通话计时器
	private TextView		reportText;// 举报文本
	private View	 		muteLayout;
	private View	 		handsfreeLayout;
	private View	 		switchLayout;
	private List<ImageView>	bubbleViews			= new ArrayList<ImageView>();// 头像气泡
	private ImageView		blackoutView;// 遮罩
	private CircleImageView	avatarView;// 头像
	private List<String>	photoUrls			= new ArrayList<String>();// 匹配列表中用户的图像Url
	/**
	 * Runs the bubble loop, the match-timeout toast, the per-minute call timer, upload retries and
	 * the delayed re-match; clearBubbles removes everything queued here at once.
	 */
	private Handler			uiHandler			= new Handler();
	private RandomCallFemaleListTask	listTask;// 请求列表Task
	private RandomCallListData	callListData;// 请求列表数据
	private UserBaseData	calledUser;// 被叫用户
	/**
	 * Counts bubbles since startBubbleAnimation; every fourth bubble is followed by a longer gap.
	 */
	private int				pulseStep;// 节奏步进
	private ObjectAnimator	starAnimator;// 五角星动画
	/**
	 * Reset to 0 by startCallTimer and post-incremented by each type-1 buildCallParam, so a call's
	 * periodic uploads carry 0, 1, 2 and so on.
	 */
	private int				seqNo;// 序列码
	private int				minutesElapsed;// 经过的分钟数
	/**
	 * Set from the list response's free-call length; a free call is hung up at the first minute
	 * tick, and the VIP dialog shows the free-once text instead.
	 */
	private boolean			freeCall			= false;
	private boolean			ended				= false;
	private HxCallUploadTask	callDetailTask;// 环信通话详情上传Task
	private boolean			muted;// 麦克风状态(true=关闭,false=打开)
	/**
	 * Starts true, so the ACCEPTED handler closes the speaker on connect; showInCallUi then sets
	 * it false to match the normal handsfree icon.
	 */
	private boolean			speakerOn			= true;// 扬声器状态(true=打开,false=关闭)
	/**
	 * Overwritten by loadWaitTime from a config value given in seconds; used by startCalling as
	 * the delay before the timeout hang-up.
	 */
	private int				waitTimeMillis		= 15000;// 等待对方接听的时间
	int						requestCount		= 0;// 匹配列表请求次数
	
	/**
	 * First posted 120 s after onCreate, it reposts itself every 120 s and keeps showing the toast
	 * until ACCEPTED or clearBubbles removes it.
	 */
	private Runnable	timeoutRunnable		= new Runnable() {

		@Override
		public void run() {
			ToastUtil.showToast(activity, R.string.match_timeout_tip);
			uiHandler.postDelayed(this, 120000L);
		}
	};
	
	/**
	 * 创建带动画的头像视图
	 * @param url
	 * @return
	 */
	private CircleImageView createAvatarView(String url) {
		// The view is 50 dp square, which is why addBubble and showConnectedAnimation subtract 25
		// dp to centre it on a point.
		CircleImageView circleImageView = new CircleImageView(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.height = CommonUtil.dpToPx(activity, 50F);
		layoutParams.width = CommonUtil.dpToPx(activity, 50F);
		circleImageView.setBorderWidth(3);
		circleImageView.setBorderColor(Color.parseColor("#4cffffff"));
		circleImageView.setLayoutParams(layoutParams);
		ImageLoader.displayImage(this, url, circleImageView, null);
		return circleImageView;
	}
	
	/**
	 * 生成环信通话详情实体
	 * @param type 1=叫过去,2=挂断通话,3=通话对接失败
	 * @return
	 */
	private HxCallParam buildCallParam(int type) {
		// Reads callListData and calledUser, so it needs a successful list response with a called
		// user. Type 1 uses the live callingState and the next seqNo; type 2 sends CANCELLED with
		// a fixed 10000. Type 3 sends fail type 2 for a timeout or 1 for a refusal, and sets no
		// state when neither applies.
		HxCallParam param = new HxCallParam();
		param.setCallScene(1);
		param.setCallId(callListData.getCallId());
		param.setDialTime(callListData.getTime());
		param.setMaxMinutes(callListData.getMaxMinutes());
		param.setCalledUserId(calledUser.getId());
		switch (type) {
		case 1:
			param.setCallState(callingState.toString());
			param.setSeqNo(seqNo++);
			break;
		case 2:
			param.setCallState(CallingState.CANCELLED.toString());
			param.setSeqNo(10000);
			break;
		case 3:
			param.setSeqNo(0);// 上传次数
			if (isTimeOut) {// 超时挂断
				param.setRandomCallFailType(2);
				param.setCallState("TIME_OUT_HUNGUP");
			} else if (callingState.equals(CallingState.BEREFUSED)) {// 被拒绝
				param.setRandomCallFailType(1);
				param.setCallState(CallingState.BEREFUSED.toString());
			}
			break;
		default:
			break;
		}
		CommonUtil.logInfo((Object) ("上传次数:" + seqNo + "\n" + param));
		return param;
	}
	
	/**
	 * 获取等待匹配时长,未能获取默认15s
	 */
	private void loadWaitTime() {
		// The config holds seconds: "20" gives 20000 ms. An empty or non-numeric value leaves the
		// 15000 ms default.
		final String s = MarryConfigHelper.getConfig("randomCallWaitTime");
		if (!TextUtils.isEmpty(s)) {
			try {
				waitTimeMillis = Integer.valueOf(s) * 1000;
				ToastUtil.doNothing("等待时长:" + waitTimeMillis);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 上传通话详情
	 * @param param
	 */
	private void uploadCallParam(final HxCallParam param) {
		// Retry path for a failed detail upload. On error it retries the same param every 10 s
		// until HxCallDetailUploadTask.instanceCount exceeds 2, then shows a network toast and
		// finishes. uploadCallDetail resets that count before first entering here.
		final Callback callback = new Callback() {

			@Override
			public void onError(int requestCode, Result result) {
				if (HxCallDetailUploadTask.instanceCount > 2) {
					ToastUtil.showToast(activity, "网络异常");
					finish();
				} else {
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							uploadCallParam(param);
						}
					}, 10000L);
				}
			}

			@Override
			public void onResponse(int requestCode, Object data) {

			}
		};
		HxCallDetailUploadTask task = new HxCallDetailUploadTask(this);
		task.setCallback(callback).executeN(param);
	}
	
	/**
	 * 开启通话
	 * @param freeCall 是否免费通话
	 */
	private void startCalling(boolean freeCall) {
		// Cancels any earlier timeout hang-up and schedules a new one waitTimeMillis from now. It
		// also clears isTimeOut, so a new attempt is not counted as a timeout. username must
		// already hold the callee id, which requestRandomUser sets.
		handler.removeCallbacks(timeoutHangup);
		isTimeOut = false;
		handler.postDelayed(timeoutHangup, waitTimeMillis);// 超过一定时间对方无反应,执行超时挂断
		this.freeCall = freeCall;
		// Each dial attempt gets a fresh message id.
		msgid = UUID.randomUUID().toString();
		handler.sendEmptyMessage(1);
		stateText.setText("接通中，等待对方接听");
	}

	/**
	 * 开始泡泡动画
	 */
	private void startBubbleAnimation() {
		// The first bubble appears at once. After that the gaps are 500 ms, with 800 ms after
		// every fourth: pulseStep 1, 2 and 3 wait 500 ms, 4 waits 800 ms. The loop runs until
		// clearBubbles removes uiHandler callbacks.
		startStarAnimation();// 开启五角星动画
		pulseStep = 0;
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				addBubble();
				pulseStep++;
				if (pulseStep % 4 == 0) {// 每四个气泡间隔稍长
					uiHandler.postDelayed(this, 800L);
				} else {
					uiHandler.postDelayed(this, 500L);
				}
			}
		}, 0L);
	}

	/**
	 * 上传通话详情
	 */
	private void uploadCallDetail(final HxCallParam param) {
		// Starts an upload only when CommonUtil.isTaskFinished reports the previous detail task
		// done; otherwise this param is not sent.
		if (CommonUtil.isTaskFinished(callDetailTask)) {
			Callback callback = new DefaultCallback() {

				public void onSuccess(int requestCode, CallbackData result) {
					if (result.isSuccess()) {
						CommonUtil.logInfo((Object) "通话详情上传成功!");
					}
				}

				@Override
				public void onError(int requestCode, Result result) {
					HxCallDetailUploadTask.resetCount();
					uploadCallParam(param);
				}

				@Override
				public void onResponse(int requestCode, Object data) {
					// The response is cast to CallbackData and only logged on success.
					onSuccess(requestCode, (CallbackData) data);
				}
			};
			callDetailTask = new HxCallUploadTask(this);
			callDetailTask.setCallback(callback).executeN(param);
		}
	}
	
	/**
	 * 显示开通VIP对话框
	 * @param centent 内容
	 */
	private void showVipDialog(String centent) {
		// Text precedence: a free call always shows the free-once text, else the server
		// description, else the default VIP tip. Both buttons end by exiting the page.
		if (TextUtils.isEmpty(centent)) {
			centent = getString(R.string.randomcall_vip_tip);
		}
		if (freeCall) {
			centent = getString(R.string.randomcall_free_once);
		}
		new CustomDialog.Builder(activity)
				.setTitle(R.string.charge_vip)
				.setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_no_title_vip, null))
				.setMessage(centent)
				.setPositiveButton(R.string.open_the_vip, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passes 0 when no callee has been matched yet.
						int userId = calledUser == null ? 0 : calledUser.getId();
            			CommonUtil.openMemberShipPage(activity, userId, 151);
						dialog.dismiss();
						exitActivity();
					}
				})
				.setNegativeButton(R.string.continue_to_single, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						exitActivity();
					}
				}).setCanceledOnTouchOutside(false).create().show();
	}
	
	/**
	 * 查找控件
	 */
	private void bindViews() {
		bezierLine = (BezierLine) findViewById(R.id.bezier_line);
		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
		backgroundLayout = (FrameLayout) findViewById(R.id.fl_bg);
		exitButton = (ImageView) findViewById(R.id.ib_exit);
		starView = (ImageView) findViewById(R.id.iv_star);
		muteLayout = findViewById(R.id.mute_layout);
		handsfreeLayout = findViewById(R.id.handsfree_layout);
		switchLayout = findViewById(R.id.switch_layout);
		stateText = (TextView) findViewById(R.id.tv_state);
		nicknameText = (TextView) findViewById(R.id.tv_nickname);
		muteIcon = (ImageView) findViewById(R.id.iv_mute);
		switchIcon = (ImageView) findViewById(R.id.iv_switch);
		handsfreeIcon = (ImageView) findViewById(R.id.iv_handsfree);
		chronometer = (MyChronometer) findViewById(R.id.chronometer);
		reportText = (TextView) findViewById(R.id.tv_report);
		exitButton.setOnClickListener(this);
		muteIcon.setOnClickListener(this);
		handsfreeIcon.setOnClickListener(this);
		switchIcon.setOnClickListener(this);
		reportText.setOnClickListener(this);
	}
	
	/**
	 * 添加气泡
	 */
	private int photoIndex = 0;
	private void addBubble() {
		// Uses the user's own photo until a match list arrives, then cycles through photoUrls in
		// order. Example with three urls: indexes 0, 1, 2, 0, and so on. photoUrls keeps growing
		// with each list response, so the cycle lengthens across re-matches.
		String url = PreferenceCacheHelper.getUserData(this).getPhoto();// 自己的图像
		if (photoUrls.size() > 0) {
			url = photoUrls.get(photoIndex);// 匹配列表中用户的图像
			photoIndex++;
			if (photoIndex >= photoUrls.size()) {// 退回第一张
				photoIndex = 0;
			}
		}
		final CircleImageView view = createAvatarView(url);
		bubbleViews.add(view);
		contentLayout.addView(view);
		
		// onDestroy nulls bezierLine, so a bubble tick that runs after teardown finishes instead
		// of animating.
		if (bezierLine == null) {
			finish();
			return;
		}
		// Animates the view's point from the curve's start to its end through the control point.
		// The update listener turns each point into a centred x/y position.
		ObjectAnimator translateAnimation = ObjectAnimator.ofObject(view, "mPointF", 
				new BezierEvaluator(bezierLine.getControlPoint()), 
				bezierLine.getStartPoint(), bezierLine.getEndPoint());
		translateAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF pointF = (PointF) animation.getAnimatedValue();
				view.setX(pointF.x - CommonUtil.dpToPx(activity, 25F));
				view.setY(pointF.y - CommonUtil.dpToPx(activity, 25F));
			}
		});
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
				// The 1→2→1 pulse lasts 400 ms after a 900 ms delay, so it plays from 0.9 s to 1.3
				// s of the 2 s path.
				final ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 2.0F, 1.0F);
				final ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 2.0F, 1.0F);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(scaleAnimationX).with(scaleAnimationY);
				animatorSet.setDuration(400L);
				animatorSet.setStartDelay(900L);
				animatorSet.start();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Removing the view from bubbleViews here keeps the list to bubbles still on
				// screen for clearBubbles.
				view.setVisibility(View.GONE);
				view.destroyDrawingCache();
				contentLayout.removeView(view);
				bubbleViews.remove(view);
			}
		});
		translateAnimation.setDuration(2000L);
		translateAnimation.start();
	}
	
	/**
	 * 显示通话连接动画
	 */
	@SuppressWarnings("deprecation")
	private void showConnectedAnimation() {
		// clearBubbles stops the bubble loop, the star and the match-timeout toast before the
		// callee's avatar is placed centred horizontally, 200 dp from the top.
		clearBubbles();
		avatarView = createAvatarView(calledUser.getPhoto());
		contentLayout.addView(avatarView);
		avatarView.setX(CommonUtil.getScreenSize(this)[0] / 2 - CommonUtil.dpToPx(activity, 25F));
		avatarView.setY(CommonUtil.dpToPx(this, 200F));
		
		blackoutView = new ImageView(this);
		blackoutView.setBackgroundColor(Color.parseColor("#e0000000"));
		// The 100×100 px overlay scales from 0 to 100, reaching 10000 px so it covers the screen
		// behind the avatar.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 100, Gravity.CENTER);
		backgroundLayout.addView(blackoutView, layoutParams);
		// Over 1 s the avatar grows to 10× while fading out, then settles at 2.5× fully visible.
		// The nickname and in-call controls appear only after this ends.
		final ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(avatarView, "scaleX", 1.0F, 10F, 2.5F);
		final ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(avatarView, "scaleY", 1.0F, 10F, 2.5F);
		final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(avatarView, "alpha", 1.0F, 0.0F, 1.0F);
		final ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(blackoutView, "scaleX", 0.0F, 100F);
		final ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(blackoutView, "scaleY", 0.0F, 100F);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animatorX1).with(animatorY1).with(animatorX2).with(animatorY2)
			.with(alphaAnimation);
		animatorSet.setDuration(1000L);
		animatorSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				nicknameText.setVisibility(View.VISIBLE);
				nicknameText.setText(calledUser.getName());
				showInCallUi();
			}
		});
		animatorSet.start();
	}
	
	/**
	 * 注册回调
	 */
	private void registerCallListener() {
		// Call-state callbacks may arrive off the main thread, so each UI change is posted with
		// runOnUiThread.
		callStateListener = new EMCallStateChangeListener() {

			@Override
			public void onCallStateChanged(CallState callState, final CallError error) {
				CommonUtil.logInfo((Object) ("onCallStateChanged:" + callState));
				switch (callState) {

				case CONNECTING:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
					break;
				case CONNECTED:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
					break;

				// 正在通话,开始传输通话音频
				case ACCEPTED:
					// isCalling is set on the callback thread before the UI work, so the timer and
					// hang-up paths already see the call as connected.
					isCalling = true;
					uiHandler.removeCallbacks(timeoutRunnable);
					handler.removeCallbacks(timeoutHangup);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (speakerOn) {
								closeSpeakerOn();
							}
							// Only an accepted call reaches NORMAL, which the fallback branch of
							// DISCONNECTED tests.
							callingState = CallingState.NORMAL;// 已对接、已接通后才为正常状态
							showConnectedAnimation();
							startCallTimer();
						}
					});
					break;
				case NETWORK_UNSTABLE:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (error == CallError.ERROR_NO_DATA)
								ToastUtil.showToast(activity, "没有数据");
							else
								ToastUtil.showToast(activity, R.string.network_unstable);
						}
					});
					break;
				case NETWORK_DISCONNECTED:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtil.showToast(activity, R.string.connect_interrupt);
							exitActivity();
						}
					});
					break;
				case VOICE_PAUSE:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
					break;
				case VOICE_RESUME:
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
					break;
				// 通话结束
				case DISCONNECTED: {
					// resetToMatching must run before endCallAndRecord, because it acts only while
					// isCalling is still true and endCallAndRecord clears it.
					handler.removeCallbacks(timeoutHangup);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							resetToMatching();
							// Maps the disconnect error to callingState. Only REJECTED (BEREFUSED)
							// or a timeout makes isCallFailed true and sends a type-3 report.
							// Without a listed error, the inherited refused, answered and incoming
							// flags choose the state.
							if (error == CallError.REJECTED) {
								callingState = CallingState.BEREFUSED;
								CommonUtil.logInfo((Object) "BEREFUSED");
							} else if (error == CallError.ERROR_TRANSPORT) {
								CommonUtil.logInfo((Object) "ERROR_TRANSPORT");
							} else if (error == CallError.ERROR_UNAVAILABLE) {
								callingState = CallingState.OFFLINE;
								CommonUtil.logInfo((Object) "OFFLINE");
							} else if (error == CallError.ERROR_BUSY) {
								callingState = CallingState.BUSY;
								CommonUtil.logInfo((Object) "BUSY");
							} else if (error == CallError.ERROR_NORESPONSE) {
								callingState = CallingState.NO_RESPONSE;
								CommonUtil.logInfo((Object) "NO_RESPONSE");
							} else if (error == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED
									|| error == CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED) {
								callingState = CallingState.VERSION_NOT_SAME;
								CommonUtil.logInfo((Object) "VERSION_NOT_SAME");
							} else {
								if (isRefused) {
									callingState = CallingState.REFUSED;
								} else if (isAnswered) {
									callingState = CallingState.NORMAL;
								} else {
									if (isInComingCall) {
										callingState = CallingState.UNANSWERED;
									} else {
										if (callingState != CallingState.NORMAL) {
											callingState = CallingState.CANCELLED;
										} else {
											if (isCalling) {
												if (ended) {
													ToastUtil.showToast(activity, R.string.random_call_next);
												} else {
													ToastUtil.showToast(activity, R.string.random_call_next);
												}
											}
										}
									}
								}
							}
							endCallAndRecord();
							// The next match request waits 1 s after the end-of-call handling.
							uiHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										requestRandomUser();// 重新匹配用户
									}
								}, 1000L);
						}
					});
				}
					break;
				default :
					break;
				}
			}
		};
		EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
	}
	/*============================ 通话挂断 ============================*/
	/**
	 * 通话结束并且提交通话记录
	 */
	private void endCallAndRecord() {
		// A connected call clears isCalling, which also stops the minute timer at its next tick.
		// It saves the record and uploads a type-2 detail. An unconnected attempt goes to the
		// refusal check instead.
		if (isCalling) {
			isCalling = false;
			saveCallRecord();
			HxCallParam param = buildCallParam(2);
			uploadCallDetail(param);
		} else {// 未接通时处理被拒绝或超时
			handleRefused();
		}
	}
	/**
	 * 被拒绝处理(用户拒接通话/超时未接听)
	 */
	private void handleRefused() {
		if (isCallFailed()) {
			CommonUtil.logInfo((Object) "对方拒绝接听...通知主站");
			uploadCallDetail(buildCallParam(3));
		}
	}
	/**
	 * 通话失败
	 * @Return true 通话失败
	 */
	private boolean isCallFailed() {
		// isTimeOut is cleared by startCalling for each new dial.
		return isTimeOut || callingState.equals(CallingState.BEREFUSED);
	}
	
	/**
	 * 通话结束后恢复为匹配状态
	 */
	private void resetToMatching() {
		// Runs only if the call had connected. The duration text is read before the chronometer is
		// hidden.
		if (isCalling) {
			chronometer.stop();
			callDruationText = chronometer.getText().toString();
			chronometer.setVisibility(View.GONE);
			handsfreeLayout.setVisibility(View.GONE);
			switchLayout.setVisibility(View.INVISIBLE);
			muteLayout.setVisibility(View.GONE);
			blackoutView.setVisibility(View.GONE);
			avatarView.setVisibility(View.GONE);
			nicknameText.setVisibility(View.GONE);
			reportText.setVisibility(View.GONE);
			contentLayout.removeView(blackoutView);
			contentLayout.removeView(avatarView);
			stateText.setText("匹配用户中");
		}
	}
	/**
	 * 每分钟递增经过的分钟数,判断是否达到最大分钟数
	 * 超过最大分钟数或为免费通话时挂断通话
	 */
	private void startCallTimer() {
		// Sends a detail at minute 0, then checks each minute. Example with maxMinutes 3 and a
		// paid call: ticks at minutes 1–3 upload and reschedule, and at minute 4 the count exceeds
		// 3 and the call is hung up. A free call hangs up at the first tick.
		seqNo = 0;
		minutesElapsed = 0;
		uploadCallDetail(buildCallParam(1));
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Once isCalling is false the runnable stops without rescheduling.
				if (isCalling) {
					minutesElapsed++;
					if (minutesElapsed <= callListData.getMaxMinutes() && !freeCall) {
						uiHandler.postDelayed(this, 60000L);
						uploadCallDetail(buildCallParam(1));
					} else {
						hangUpCall();
					}
				}
			}
		}, 60000L);
	}
	/**
	 * 退出当前页面
	 */
	private void exitActivity() {
		// Hangs up first if connected, then finishes 200 ms later rather than at once.
		if (isCalling) {
			hangUpCall();
		}
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 200L);
	}
	/**
	 * 开始挂断通话过程
	 */
	private void hangUpCall() {
		// Disabling the switch icon keeps a second tap from repeating the hang-up. The duration
		// text is captured before the hang-up message goes to the inherited handler.
		switchIcon.setEnabled(false);
		chronometer.stop();
		callDruationText = chronometer.getText().toString();
		ended = true;
		handler.sendEmptyMessage(4);
	}
	/**
	 * 显示通话内UI
	 */
	private void showInCallUi() {
		handsfreeIcon.setImageResource(R.drawable.btn_call_hansfree_normal);
		stateText.setText("通话中");
		switchIcon.setEnabled(true);
		speakerOn = false;
		muteLayout.setVisibility(View.VISIBLE);
		handsfreeLayout.setVisibility(View.VISIBLE);
		switchLayout.setVisibility(View.VISIBLE);
		reportText.setVisibility(View.VISIBLE);
		chronometer.setVisibility(View.VISIBLE);
		// Resetting the base makes the display count from zero at connection.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}
	/**
	 * 开启五角星浮动动画
	 */
	private void startStarAnimation() {
		// Bobs the star 10 px up and back every 1.5 s, repeating until clearBubbles cancels it;
		// requestRandomUser checks isRunning to avoid restarting it.
		starAnimator = ObjectAnimator.ofFloat(starView, "translationY", 0.0F, -10.0F, 0.0F);
		starAnimator.setRepeatMode(1);
		starAnimator.setRepeatCount(Integer.MAX_VALUE);
		starAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		starAnimator.setDuration(1500L);
		starAnimator.start();
	}
	/**
	 * 检查请求列表Task
	 */
	private void releaseListTask() {
		CommonUtil.isTaskFinished(listTask);
	}
	/**
	 * 清除气泡
	 */
	private void clearBubbles() {
		// Removes every uiHandler callback, including the timeout toast and any pending re-match,
		// not just the bubble loop.
		uiHandler.removeCallbacksAndMessages(null);
		if (starAnimator != null) {
			starAnimator.cancel();
		}
		if (bubbleViews.size() > 0) {
			// Views are removed inside the loop, but the list is cleared only afterwards, because
			// removing entries while iterating would break the iteration.
			for (ImageView imageView : bubbleViews) {
				imageView.setVisibility(View.GONE);
				imageView.destroyDrawingCache();
				imageView.clearAnimation();
				contentLayout.removeView(imageView);
			}
			bubbleViews.clear();
		}
	}
	/**
	 * 请求匹配用户的列表
	 */
	private void requestRandomUser() {
		// Does nothing while a previous list task is still running.
		if (CommonUtil.isTaskFinished(listTask)) {
			Callback callback = new DefaultCallback() {

				public void onSuccess(int requestCode, RandomCallListData result) {
					callListData = result;
					if (callListData.isSuccess()) {
						// requestCount is used only for the log line.
						requestCount++;
						CommonUtil.logInfo((Object) ("第" + requestCount + "次请求结果:" + callListData));
						for (UserBaseData userBaseData : callListData.getUsers()) {
							photoUrls.add(userBaseData.getPhoto());
						}
						// 开始泡泡动画
						if (starAnimator == null || !starAnimator.isRunning()) {
							startBubbleAnimation();
						}
						calledUser  = callListData.getCalled();
						// Without a usable callee the list is requested again at once; with one, a
						// positive free-call length marks the call free.
						if (calledUser != null && calledUser.getId() != null) {
							username = String.valueOf(calledUser.getId());
							Integer integer = callListData.getFreeCallLen();
							boolean freeCall = integer != null && integer > 0;
							startCalling(freeCall);
						} else {
							requestRandomUser();// 继续请求匹配用户
						}
					} else {
						handleRequestFailure();
					}
				}

				@Override
				public void onError(int requestCode, Result result) {
					super.onError(requestCode, result);
					finish();
				}

				@Override
				public void onResponse(int requestCode, Object data) {
					onSuccess(requestCode, (RandomCallListData) data);
				}
			};
			listTask = new RandomCallFemaleListTask(this);
			// Sent with an empty param array.
			listTask.setCallback(callback).executeN(new RandomCallListParam[] {});
			stateText.setText("匹配用户中");
		}
	}
	/**
	 * 处理请求失败
	 */
	private void handleRequestFailure() {
		CommonUtil.logInfo((Object) "不满足拨打条件");
		// With an error code, 812 and 805 lead to dialogs. Without one, any description is shown
		// as a toast and the page exits.
		Integer errcode = callListData.getErrcode();
		if (errcode != null) {
			if (errcode == 812) {// 积分不足
				showRechargeDialog();
			} else if (errcode == 805) {// 非VIP用户
				showVipDialog(callListData.getDesc());
			}
		} else {
			if (callListData.getDesc() != null) {
				ToastUtil.showToast(activity, callListData.getDesc());
			}
			exitActivity();
		}
	}
	/**
	 * 显示积分不足充值对话框
	 */
	private void showRechargeDialog() {
		// Both buttons exit the page; the positive one opens score recharge first.
		new CustomDialog.Builder(activity)
				.setTitle(R.string.charge_points)
				.setMessage(getString(R.string.randomcall_point_less))
				.setPositiveButton(getString(R.string.recharge), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommonUtil.openScoreRecharge(activity, 152);
						dialog.dismiss();
						exitActivity();
					}
				})
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						exitActivity();
					}
				}).setCanceledOnTouchOutside(false).create().show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.logInfo((Object) "RandomCallActivity");
		activity = this;
		// Marks the call as outgoing, so the DISCONNECTED fallback never picks UNANSWERED.
		isInComingCall = false;
		isRandomCall = true;
		// Must run before requestRandomUser, since a quick response leads to startCalling, which
		// uses waitTimeMillis.
		loadWaitTime();// 先获取等待匹配的时长
		// Views are bound before the listener and request, whose callbacks update them.
		bindViews();
		registerCallListener();
		requestRandomUser();
		uiHandler.postDelayed(timeoutRunnable, 120000L);// 超过2分钟显示匹配超时
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A connected call is recorded as ended, with its duration text; otherwise only the bubble
		// animation needs stopping.
		if (!isCalling) {
			clearBubbles();
		} else {
			chronometer.stop();
			callDruationText = chronometer.getText().toString();
			endCallAndRecord();// 保存通话记录
		}
		releaseListTask();
		uiHandler.removeCallbacksAndMessages(null);
		photoUrls.clear();
		bezierLine.destroyDrawingCache();
		// Nulling bezierLine makes any later bubble tick finish instead of touching a torn-down
		// layout.
		bezierLine = null;
		contentLayout.removeAllViews();
		contentLayout.destroyDrawingCache();
		starView.setImageDrawable(null);
		starView.destroyDrawingCache();
		starView = null;
		System.gc();
	}
	
	@Override
	public void onBackPressed() {
		exitActivity();// 退出当前页面
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mute:
			// Toggles voice transfer. The flag and icon flip even if the call manager throws.
			if (muted) {
				muteIcon.setImageResource(R.drawable.btn_call_mute_normal);
				try {
					EMClient.getInstance().callManager().resumeVoiceTransfer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				muted = false;
			} else {
				muteIcon.setImageResource(R.drawable.btn_call_mute_press);
				try {
					EMClient.getInstance().callManager().pauseVoiceTransfer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				muted = true;
			}
			break;
		case R.id.iv_handsfree:
			if (speakerOn) {
				handsfreeIcon.setImageResource(R.drawable.btn_call_hansfree_normal);
				closeSpeakerOn();
				speakerOn = false;
			} else {
				handsfreeIcon.setImageResource(R.drawable.btn_call_hansfree_press);
				openSpeakerOn();
				speakerOn = true;
			}
			break;
		case R.id.iv_switch:
			// Hangs up only a connected call; before connection the tap is ignored.
			if (isCalling) {
				hangUpCall();
			}
			break;
		case R.id.ib_exit:
			exitActivity();
			break;
		case R.id.tv_report:
			// Reports the current call id from the last list response.
			DialogHelper.showInformDialog(activity, Short.valueOf((short) 5), callListData.getCallId(), true);
			break;
		default :
			break;
		}
	}
}
