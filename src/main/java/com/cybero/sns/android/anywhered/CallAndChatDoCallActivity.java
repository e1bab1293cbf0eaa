/*
 * Drives a one-to-one voice call screen, either dialling out or answering an incoming call. For an
 * outgoing call, onCreate asks the server through CallTaskManager, and callResultListener routes
 * each reply by request id, either to the SDK voice path (with a 50-second ring timeout) or to a
 * server-side status query. Error replies go to handleCallError dialogs. An
 * EMCallStateChangeListener then updates the UI and the shared flags: isCalling, callingState,
 * isRefused and isHungUpByUser. Once a call is accepted, a minute-by-minute loop uploads call
 * records built from the last server reply, and every end path uploads a final record and
 * schedules finishing. finishSoon and finishImmediately share isFinishPending, so only the first
 * finish request posts a finish.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.model.UserDataExt;
import com.cybero.sns.android.rpc.task.DefaultCallback;
import com.cybero.sns.android.rpc.task.Callback;
import com.cybero.sns.android.rpc.task.Result;
import com.cybero.sns.android.anywhered.tasks.CheckCallMethodTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.HxCallDetailUploadTask;
import com.cybero.sns.android.anywhered.tasks.InviteFriendOpenCallTask;
import com.cybero.sns.android.anywhered.tasks.HxCallUploadTask;
import com.cybero.sns.android.anywhered.tasks.CallSomeOneTask;
import com.cybero.sns.android.anywhered.tasks.HangupTask;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.ixvodex.hissian.params.HxCallParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CallbackData;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatchange.activity.CallActivity;
import com.easemob.chatchange.widget.CustomDialog;
import com.easemob.chatchange.widget.MyChronometer;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.UUID;

/**
 * The base class supplies handler, timeoutHangup, isCalling, callingState, isInComingCall,
 * isRefused, isAnswered, soundPool, streamID and callDruationText, which the methods here read and
 * set.
 */
public class CallAndChatDoCallActivity extends CallActivity implements View.OnClickListener {

	/**
	 * Starts true; the first call to finishSoon or finishImmediately clears it, so every later
	 * request to finish is ignored.
	 */
	private boolean isFinishPending = true;

	/**
	 * Only assigned here; it gates onBackPressed and selects which branch the cancel button takes.
	 */
	private boolean canGoBack = true;

	private ImageView cancelButton, answerButton, hangUpButton,
			handsFreeButton, muteButton;


	private View comingButtons, voiceControlLayout;

	/**
	 * Mirrors the hands-free icon; onClick flips it and ACCEPTED forces it to false after
	 * switching the speaker off.
	 */
	private boolean isSpeakerOn = true; // 打开扬声器

	private boolean isMuted;

	private String callPriceText;

	private UserDataExt userInfo;

	private ImageView headImageView;

	private TextView nameText, sexAgeText, callStateText;

	private Context context;

	private Handler uiHandler = new Handler();

	/**
	 * Set when the minute limit is hit; finishAfterDelay then skips its fade and finish, leaving
	 * the recharge dialog to end the screen.
	 */
	private boolean isTimedOut = false;

	private int calledUserId; // 被呼叫用户id

	private ImageView backImageView;

	private MyChronometer callTimer;

	private boolean isHungUpByUser; // 是否手动挂断

	/**
	 * Sequence number for each record upload; reset to 0 when reports start and incremented after
	 * every buildCallParam, including the final upload.
	 */
	private int seqNo;  //上传记录次数

	private int elapsedMinutes=0;   // 累计已通话分钟数

	/**
	 * Taken from the check-result reply when its call method is 2, and compared against
	 * elapsedMinutes each minute.
	 */
	private Integer maxMinutes; // 按此用户ID 计费规则 可以通话的最大分钟数

	private CallTaskManager callTaskManager;  //封装任务

	/**
	 * Starts the screen as an outgoing call; username carries the callee id as digits, which
	 * onCreate parses into calledUserId.
	 */
	public static void start(Context context, String username) {
		Intent intent = new Intent(context, CallAndChatDoCallActivity.class);
		intent.putExtra("isComingCall", false);
		intent.putExtra("username", username);
		context.startActivity(intent);
	}


	/**
	 * 处理拨打时 后台返回的错误信息
	 */
	private void handleCallError(CallbackData result) {
		// The toast only shows when logging is enabled; user-facing messages come from the
		// branches below.
		if (LogHelper.logEnabled)
			Toast.makeText(this, "拨打失败", Toast.LENGTH_SHORT).show();

		// Every path ends the screen, either directly or through a dialog button. For example,
		// errcode 999 with an empty desc shows "拨打失败" and finishes, and a null errcode takes the
		// same generic path.
		if (result.getErrcode() != null) {
			int errcode = result.getErrcode();
			if (errcode == 811) {// 未绑定手机
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				// A null desc falls back to the fixed text; the positive button opens phone
				// binding and then finishes this screen.
				builder.setMessage(result.getDesc() == null ?
						"未绑定手机":result.getDesc());
				builder.setTitle("注意");
				builder.setPositiveButton("绑定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent ii = new Intent(
										CallAndChatDoCallActivity.this,
										BindPhoneAndEmailActivity.class);
								ii.putExtra("ISPHONE", 1);
								CallAndChatDoCallActivity.this
										.startActivityForResult(ii, -1);
								finishImmediately();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishImmediately();
					}
				});
				builder.create().show();
			}else if(errcode==812){// 点击充值进入充值页面
				// The recharge dialog owns the finish here: both of its buttons call
				// finishImmediately.
				showRechargeDialog(result.getDesc());
			}else if(errcode==813){
				Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT)
						.show();
				finishImmediately();
			}else if(errcode==814){
				Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT)
						.show();
				finishImmediately();
			}else if(errcode==815){
				Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT)
						.show();
				finishImmediately();
			}else if(errcode==816){
				// Without a callee id there is nothing to invite, so the screen closes without a
				// dialog.
				if(userInfo.getId()==null){
					finishImmediately();
					return;
				}
				String desc = (result.getDesc() == null ? "" : result.getDesc());
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("" + desc);
				builder.setTitle("注意");
				builder.setPositiveButton("邀请",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Starts the invite task through the manager and then posts a
								// finish; the invite reply is still routed to callResultListener.
								callTaskManager.startCall(calledUserId);
								finishImmediately();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishImmediately();
						dialog.dismiss();
					}
				});
				builder.create().show();
			}else if(errcode==817){
				if(userInfo.getId()==null){
					finishImmediately();
					return;
				}
				String desc = (result.getDesc() == null ? "" : result.getDesc());
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage(""+desc );
				builder.setTitle("注意");
				builder.setPositiveButton("邀请",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								callTaskManager.startCall(calledUserId);
								finishImmediately();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishImmediately();
						dialog.dismiss();
					}
				} );
				builder.create().show();
			}else if(errcode == 805){ //显示提示  提示开通会员
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_no_title_vip, null));
				builder.setMessage(result.getDesc() == null? "会员专属服务，您需要成为会员才能跟对方打电话！请开通会员！":result.getDesc());
				builder.setTitle("注意");
				builder.setPositiveButton(getString(R.string.open_the_vip),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								Intent intent = new Intent(CallAndChatDoCallActivity.this, MemberShipActivity.class);
								intent.putExtra("orderFromUser",calledUserId);//来源用户id
								intent.putExtra("orderOrigin",4);
								startActivity(intent);
								finishImmediately();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(getString(R.string.continue_to_single), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishImmediately();
					}
				});
				builder.create().show();
			}else {
				if(TextUtils.isEmpty(result.getDesc())){
					Toast.makeText(this, "拨打失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
				finishImmediately();
			}
		}else{
			if(TextUtils.isEmpty(result.getDesc())){
				Toast.makeText(this, "拨打失败", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT).show();
			}
			finishImmediately();
		}
	}

	/**
	 * 充值页面弹框
	 */
	private void showRechargeDialog(String desc) {
		// A null desc uses the low-points string resource. Touching outside cannot dismiss the
		// dialog, so the user must press a button, and both buttons finish.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(desc == null ?
				getString(R.string.randomcall_point_less):desc);
		builder.setTitle("注意");
		builder.setPositiveButton(getString(R.string.recharge),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						Intent intent = new Intent(CallAndChatDoCallActivity.this, ScoreRechargeActivity.class);
						intent.putExtra("orderOrigin",54);
						startActivity(intent);
						finishImmediately();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishImmediately();
				dialog.dismiss();
			}
		});
		builder.setCanceledOnTouchOutside(false);
		builder.create().show();
	}

	/**
	 * 显示云通讯提示, 并启动呼叫状态任务
	 */
	private void showYuntongxinHint() {
		// Taken when the check reply picks call method 1: the status text changes and the server
		// is polled for the call's status instead of using the SDK call.
		callStateText.setText(getString(R.string.call_yuntongxin_desc));
		callTaskManager.queryCallStatus(calledUserId);
	}

	private void startOutgoingTimeout() {
		// Removing first keeps only one timeoutHangup pending; it fires after 50 s unless ACCEPTED
		// or DISCONNECTED removes it.
		handler.removeCallbacks(timeoutHangup);
		handler.postDelayed(timeoutHangup, 50 * 1000); // 50s后无响应，终止呼叫
		// The stream id is kept so ACCEPTED can stop the ringing sound.
		streamID = playMakeCallSounds();
		handler.sendEmptyMessage(1); // 通知界面做相应的处理
	}

	/**
	 * initialize views
	 */
	private void initViews() {
		// Must run before bindUserInfo and before onCreate sets callStateText, because both use
		// these views.
		voiceControlLayout = findViewById(R.id.voicecontrol_layout);

		answerButton = ((ImageView) findViewById(R.id.iv_answer));
		hangUpButton = ((ImageView) findViewById(R.id.iv_hungup));
		muteButton = ((ImageView) findViewById(R.id.iv_mute));
		handsFreeButton = ((ImageView) findViewById(R.id.iv_handsfree));

		comingButtons = findViewById(R.id.comingbtn_cantainer);

		callTimer = (MyChronometer) findViewById(R.id.chronometer);

		backImageView = (ImageView) findViewById(R.id.BackImageView);
		headImageView = (ImageView) findViewById(R.id.iv_head);
		nameText = ((TextView) findViewById(R.id.tv_name));
		sexAgeText = ((TextView) findViewById(R.id.tv_sex_age));

		callStateText = (TextView) findViewById(R.id.tv_call_state);

		cancelButton = ((ImageView) findViewById(R.id.iv_cancel));
		cancelButton.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		hangUpButton.setOnClickListener(this);
		handsFreeButton.setOnClickListener(this);
		muteButton.setOnClickListener(this);
	}

	/**
	 * A null user only shows a toast. A null age shows "18岁", and any sex other than "女",
	 * including empty, gets the man icon.
	 */
	private void bindUserInfo() {
		if (userInfo == null) {
			ToastUtil.showToast(context, "获取个人信息异常");
		} else {
			if (userInfo.getName() != null)
				nameText.setText(userInfo.getName());
			if (userInfo.getAge() != null) {
				sexAgeText.setText(userInfo.getAge() + "岁");
			} else {
				sexAgeText.setText("18岁");
			}
			if (TextUtils.isEmpty(userInfo.getSex())
					|| !userInfo.getSex().equals("女")) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.callandchatsex_icon_man);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				sexAgeText.setCompoundDrawables(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.callandchatsex_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				sexAgeText.setCompoundDrawables(drawable, null, null, null);
			}
			if (userInfo.getPhoto() != null) {
				String headPath = userInfo.getPhoto();
                // The placeholder and background pick the boy images only when sex equals "男"; any
                // other value gets the girl images.
                int head = "男".equals(userInfo.getSex()) ? R.drawable.blank_boy : R.drawable.blank_girl;
				int bgd = "男".equals(userInfo.getSex()) ? R.drawable.head_boy_bg : R.drawable.head_girl_bg;
                int imgCorner = CommonUtil.dpToPx(context, 5);
                int headSize = CommonUtil.dpToPx(context, 110);

                if (TextUtils.isEmpty(headPath) && !headPath.contains(".jpg")) {
                    ImageLoader.displayImage(this, headPath, headImageView, head, head,
                            headSize, headSize, imgCorner, null);

                    ImageLoader.displayImage(this, headPath,
                            backImageView, bgd, bgd, null);
                } else {
                    ImageLoader.displayImage(this, headPath, headImageView, head, head,
                            headSize, headSize, imgCorner, null);
					// A ".jpg" path is also loaded as a circle into the background; otherwise the
					// background shows only the placeholder resource.
					if (headPath.contains(".jpg")) {
						ImageLoader.displayCircle(this, headPath, bgd, bgd,
								backImageView);
					} else {
						ImageLoader.displayImage(this,
								bgd, backImageView, bgd, bgd, null);
					}

				}
			}
		}
	}

	/**
	 * 创建上传参数
     */
	private HxCallParam buildCallParam(){
		// Copies phone numbers, call id, dial time and max minutes from the check reply stored by
		// the manager; before that reply arrives, only the callee id is set.
		HxCallParam param = new HxCallParam();
		param.setCalledUserId(calledUserId);
		//如果已存在
		if (callTaskManager.getLastResult() != null) {
			final CallbackData cb = callTaskManager.getLastResult();
			param.setCalledPhoneNo(cb.getCalledPhoneNo());
			param.setMaxMinutes(cb.getMaxMinutes());
			param.setCallerPhoneNo(cb.getCallerPhoneNo());
			param.setCallId(cb.getCallId());
			param.setDialTime(cb.getTime());
		}
		// While isCalling holds, the current seqNo and callingState are sent. Otherwise the param
		// gets seqNo 10000 and CANCELLED. reportCallEnded clears isCalling first, so the final
		// upload always carries 10000 and CANCELLED.
		if(isCalling){
			param.setSeqNo(seqNo);
			param.setCallState(callingState.toString());
		}else{
			param.setSeqNo(10000);
			param.setCallState(CallingState.CANCELLED.toString());
		}
		seqNo++;
		if(LogHelper.logEnabled)
			CommonUtil.logInfo("上传次数:" + seqNo + "\n" + param);

		return param;
	}

	/**
	 * 每分钟一次回调 记录通话时间
	 */
	private void startDurationReports() {
		// 每60秒上传 通话记录
		if (!isInComingCall) {
			seqNo = 0;
			elapsedMinutes=0;
			callTaskManager.uploadCallRecord(buildCallParam());
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Once isCalling is false the runnable stops rescheduling itself, so ending
					// the call also ends the reports.
					if (isCalling) {

						elapsedMinutes++;

						/**
						 * 如果达到最大通话限制, 通话结束
						 */
						if (elapsedMinutes >= maxMinutes) {
							isTimedOut = true;
							callTimer.stop();
							// Marking the end as user-driven makes DISCONNECTED show the call-over
							// text rather than the other-party-hung-up text.
							isHungUpByUser = true;
							handler.sendEmptyMessage(4);
							showRechargeDialog(null);
						} else {  //每一分钟上传次报告
							callTaskManager.uploadCallRecord(buildCallParam());
							uiHandler.postDelayed(this, 60000);
						}
					}
				}
			}, 60000);
		}
	}

	/**
	 * Shared by every end path; incoming calls upload nothing.
	 */
	private void reportCallEnded() {
		if (!isInComingCall) {
			isCalling = false;
			callTaskManager.uploadCallRecord(buildCallParam());
		}
	}

	private void finishAfterDelay() {
		// After 200 ms it saves the call record, then fades and finishes unless the minute limit
		// was hit.
		handler.postDelayed(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						saveCallRecord();
						if (!isTimedOut) {
							Animation alphaAnimation = new AlphaAnimation(1, 0);
							alphaAnimation.setDuration(800);
							findViewById(R.id.root_layout).startAnimation(
									alphaAnimation);

							finish();
						}
					}
				});
			}
		}, 200);
	}

	/**
	 * 设置通话状态监听
	 */
	void registerCallStateListener() {
		// The listener is stored in the base field and registered with the SDK call manager. UI
		// work goes through runOnUiThread so it runs on the main thread whichever thread delivers
		// the callback.
		callStateListener = new EMCallStateChangeListener() {

			@Override
			public void onCallStateChanged(CallState callState,
					final CallError error) {
				switch (callState) {

				case CONNECTING: { // 正在连接对方
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							callStateText.setText(callPriceText);
						}
					});
					break;
				}
				case CONNECTED: { // 双方已经建立连接
					if (isInComingCall) { // 被呼
						// For the callee, connecting arms a 10-second auto hang-up, which ACCEPTED
						// or DISCONNECTED removes.
						handler.postDelayed(timeoutHangup, 10000); // 10秒后自动挂断
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (isInComingCall) {
							} else {
								String temp = "跟TA聊天每分钟需要"
										+ MarryConfigHelper
												.getConfig("callPriceCaller")
										+ "积分\n已经和对方建立连接，等待对方接受...";
								callStateText.setText(temp);
							}
						}
					});
					break;
				}

				case ACCEPTED: // 通话已接通
					// Acceptance cancels the pending ring or connect timeout before the UI
					// switches to the in-call state.
					handler.removeCallbacks(timeoutHangup);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isCalling = true;

							// The ringing sound started by startOutgoingTimeout is stopped here;
							// any exception is printed so the rest of the accept handling still
							// runs.
							try { // 在接听时要结束"正在等待"的声音
								if (soundPool != null)
									soundPool.stop(streamID);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (isSpeakerOn) // 防止响铃时可以扬声器接听
								closeSpeakerOn();

							handsFreeButton.setImageResource(R.drawable.btn_call_hansfree_normal);
							isSpeakerOn = false;
							callTimer.setVisibility(View.VISIBLE);
							// Setting the base to now makes the chronometer count from zero at the
							// moment of acceptance.
							callTimer.setBase(SystemClock.elapsedRealtime());
							// 开始记时
							callTimer.start();
							String uuTalking = getResources().getString(
									R.string.In_the_call);
							callStateText.setText(uuTalking);
							// NORMAL marks a call that actually connected; the incoming 70-second
							// timer and the DISCONNECTED fallback both test for it.
							callingState = CallingState.NORMAL;

							startDurationReports();
						}
					});

					break;
				case NETWORK_UNSTABLE:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (error == CallError.ERROR_NO_DATA) {
								ToastUtil.showToast(context, R.string.no_data);
							} else {
								ToastUtil.showToast(context,
										R.string.network_unstable);
							}
						}
					});
					break;
				case NETWORK_DISCONNECTED:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(context,
									R.string.connect_interrupt);
							callTimer.stop();
							// The duration text is captured from the stopped timer before the end
							// report and the delayed finish.
							callDruationText = callTimer.getText().toString();
							reportCallEnded();
							finishAfterDelay();
						}
					});
					break;
				case NETWORK_NORMAL:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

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
				// Maps the SDK error to callingState and a status text. Every branch uploads the
				// final record and schedules finishAfterDelay; a transport error changes only the
				// text.
				case DISCONNECTED: // 双方已经断开链接，通话结束
					final CallError fError = error;
					handler.removeCallbacks(timeoutHangup);
					runOnUiThread(new Runnable() {
						private void postDelayedCloseMsg() {
							finishAfterDelay();
						}

						@Override
						public void run() {
							isCalling = false;
							callTimer.stop();
							callDruationText = callTimer.getText().toString();
							String s1 = getResources().getString(
									R.string.The_other_party_refused_to_accept);
							String s2 = getResources().getString(
									R.string.Connection_failure);
							String s3 = getResources().getString(
									R.string.The_other_party_is_not_online);
							String s4 = getResources().getString(
									R.string.The_other_is_on_the_phone_please);
							String s5 = getResources()
									.getString(
											R.string.The_other_party_did_not_answer_new);
							String s6 = getResources()
									.getString(R.string.call_over);
							String s7 = getResources().getString(
									R.string.The_other_is_hang_up);

							String s8 = getResources().getString(
									R.string.did_not_answer);
							String s9 = getResources().getString(
									R.string.Has_been_cancelled);

							if (fError == CallError.REJECTED) {
								callingState = CallingState.BEREFUSED;
								callStateText.setText(s1);
								reportCallEnded();
								postDelayedCloseMsg();
							} else if (fError == CallError.ERROR_TRANSPORT) {
								callStateText.setText(s2);
								reportCallEnded();
								postDelayedCloseMsg();
							} else if (fError == CallError.ERROR_UNAVAILABLE) {
								callingState = CallingState.OFFLINE;
								callStateText.setText(s3);
								reportCallEnded();
								postDelayedCloseMsg();
							} else if (fError == CallError.ERROR_BUSY) {
								callingState = CallingState.BUSY;
								callStateText.setText(s4);
								reportCallEnded();
								postDelayedCloseMsg();
							} else if (fError == CallError.ERROR_NORESPONSE) {
								callingState = CallingState.NO_RESPONSE;
								callStateText.setText(s5);
								reportCallEnded();
								postDelayedCloseMsg();
							}else if (fError == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED ||
									fError == CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED) {
								callingState = CallingState.VERSION_NOT_SAME;
								callStateText.setText("版本不一致");
								ToastUtil.showToast(context, "版本不一致");
								reportCallEnded();
								postDelayedCloseMsg();
							}  else {

								// isRefused is set by the hang-up button or by the incoming
								// 70-second timer, and it takes precedence over isAnswered.
								if (isRefused) {
									callingState = CallingState.REFUSED;
								} else if (isAnswered) {
									callingState = CallingState.NORMAL;
									//判断此次异常为 用户手动结束
									if (isHungUpByUser) {
										callStateText.setText(s6);
										ToastUtil.showToast(context, s6);
									} else {
										callStateText.setText(s7);
										ToastUtil.showToast(context, s7);
									}
								} else {
									// An unanswered incoming call is UNANSWERED. An outgoing call
									// becomes CANCELLED unless ACCEPTED already set NORMAL, in
									// which case isHungUpByUser picks the end text.
									if (isInComingCall) {
										callingState = CallingState.UNANSWERED;
										callStateText.setText(s8);
									} else {
										if (callingState != CallingState.NORMAL) {
											callingState = CallingState.CANCELLED;
											callStateText.setText(s9);
											ToastUtil.showToast(context, s9);
										} else {
											if (isHungUpByUser) {
												callStateText.setText(s6);
												ToastUtil.showToast(context, s6);
											} else {
												callStateText.setText(s7);
												ToastUtil.showToast(context, s7);
											}
										}
									}
								}
								reportCallEnded();
								postDelayedCloseMsg();
							}
						}
					});
					break;
				default:
					break;
				}

			}
		};

		EMClient.getInstance().callManager()
				.addCallStateChangeListener(callStateListener);
	}

	/**
	 * Builds a text message already marked SUCCESS, tagged with subMsgType 224 and addressed to
	 * the callee id, and hands it to chatManager().saveMessage.
	 */
	public void sendTextMessage(String content) {

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		EMTextMessageBody txtBody = new EMTextMessageBody(content + "");
		// 设置消息body
		message.setStatus(EMMessage.Status.SUCCESS);
		message.addBody(txtBody);
		message.setAttribute("subMsgType",
				String.valueOf(224));
		message.setTo(userInfo.getId() + "");
		EMClient.getInstance().chatManager().saveMessage(message);
	}

	/**
	 * 2秒后自动结束
	 */
	public void finishSoon() {
		// The delayed finish is posted to uiHandler, so onDestroy's removeCallbacksAndMessages
		// drops it if the screen is already gone.
		if (isFinishPending) {
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 2000);
			isFinishPending = false;
		}
	}

	/**
	 * 立即结束当前界面
	 */
	public void finishImmediately() {
		// A zero delay still queues finish behind the current handler work, so dialog dismissal
		// and activity starts complete first.
		if (isFinishPending) {
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 0);
			isFinishPending = false;
		}
	}

	@Override
	protected boolean haveTitle() {
		return false;
	}

	@Override
	protected void inflateLayout() {
		addContentView(R.layout.callandchat_docall_activity);

        com.jaeger.library.StatusBarUtil.setTransparent(this);
	}

	@Override
	public void onBackPressed() {
		// The chronometer text is stored before the base back handling runs.
		if (canGoBack) {
			callDruationText = callTimer.getText().toString();
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The flag and icon flip even when pausing or resuming voice transfer throws, because the
		// exception is only printed.
		case R.id.iv_mute: // 静音
			if (isMuted) {
				// 关闭静音
				muteButton
						.setImageResource(R.drawable.btn_call_mute_normal);
				try {
					EMClient.getInstance().callManager().resumeVoiceTransfer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				isMuted = false;
			} else {
				// 打开静音
				muteButton.setImageResource(R.drawable.btn_call_mute_press);
				try {
					EMClient.getInstance().callManager().pauseVoiceTransfer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				isMuted = true;

			}
			break;
		case R.id.iv_handsfree: // 免提
			if (isSpeakerOn) {
				handsFreeButton.setImageResource(R.drawable.btn_call_hansfree_normal);
				closeSpeakerOn();
				isSpeakerOn = false;
			} else {
				handsFreeButton
						.setImageResource(R.drawable.btn_call_hansfree_press);
				openSpeakerOn();
				isSpeakerOn = true;
			}
			break;
		case R.id.iv_cancel: { // 取消呼叫或电话结束
			// The usual branch disables the button against repeated taps and flags a user hang-up,
			// then asks the base handler (message 4) to end the call.
			if (!canGoBack) {
				callTaskManager.cancelStatusTask();
				callTaskManager.sendMessage(String.valueOf(PreferenceCacheHelper
						.getUserId(getApplicationContext())));
				finishSoon();
			} else {
				cancelButton.setEnabled(false);
				callTimer.stop();
				isHungUpByUser = true;
				callStateText.setText(getResources().getString(R.string.hanging_up));
				handler.sendEmptyMessage(4);
			}
			break;
		}
		case R.id.iv_hungup: { // 挂断电话
			// isRefused must be set before message 3 so that DISCONNECTED's fallback records
			// REFUSED.
			isRefused = true;// 在挂断电话前 将此字段 置为真
			hangUpButton.setEnabled(false);// 屏蔽重复点击
			handler.sendEmptyMessage(3);
			break;
		}
		case R.id.iv_answer: { // 应答
			// Answering shows the in-call controls, hides the incoming buttons, turns the speaker
			// off and sends message 2 to the base handler.
			callStateText.setText("正在接听...");
			voiceControlLayout.setVisibility(View.VISIBLE);
			comingButtons.setVisibility(View.INVISIBLE);
			closeSpeakerOn();
			handler.sendEmptyMessage(2);
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CommonUtil.logInfo("CallAndChatDoCallActivity");

		//恢复Activity状态时 默认finish
		if (savedInstanceState != null) {
			finish();
		} else {

			// Cleared in onDestroy.
			HXSDKHelper.getInstance().isVoiceCalling = true;
			callType = 0;
			context = this;
			username = getIntent().getStringExtra("username");
			isInComingCall = getIntent().getBooleanExtra("isComingCall", false);
			if (TextUtils.isEmpty(username)) {
				finish();
			} else {
				// A non-numeric username parses to 0 via parseIntOrDefault, and the same parse
				// picks the user shown on screen.
				calledUserId = CommonUtil.parseIntOrDefault(username, 0);
			}
			userInfo = UserInfoLoader.getInstance(getMyApplication()).getUser(
					CommonUtil.parseIntOrDefault(username, 0));
			// 初始化界面
			initViews();
			bindUserInfo();
			//创建 CallTask任务管理类
			callTaskManager = new CallTaskManager();

			msgid = UUID.randomUUID().toString();

			// 注册通话状态监听
			registerCallStateListener();

			if (!isInComingCall) {

				callPriceText = "跟TA聊天每分钟需要"
						+ MarryConfigHelper.getConfig("callPriceCaller")
						+ "积分\n正在连接对方...";
				callStateText.setText(callPriceText);

				// A single ring-stream SoundPool is loaded with the outgoing tone, which
				// startOutgoingTimeout plays later.
				soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
				outgoing = soundPool.load(this, R.raw.em_outgoing, 1);
				// The pressed icon matches isSpeakerOn's initial true value.
				handsFreeButton
						.setImageResource(R.drawable.btn_call_hansfree_press);
				// Starts the outgoing request; its reply reaches callResultListener, which chooses
				// the call path or the error dialog.
				callTaskManager.endCall(calledUserId);

			} else {
				// The earned-points line appears only when both price config values are non-empty.
				if (TextUtils.isEmpty(MarryConfigHelper
						.getConfig("callPriceCaller"))
						|| TextUtils.isEmpty(MarryConfigHelper
								.getConfig("callPriceCalled"))) {
				} else {
					callStateText.setText("跟TA聊天每分钟可获得"
							+ MarryConfigHelper.getConfig("callPriceCalled")
							+ "积分");
				}

				voiceControlLayout.setVisibility(View.INVISIBLE);
				comingButtons.setVisibility(View.VISIBLE);
				startAlarm();
				// 70秒之后没有应答，自动挂断
				handler.postDelayed(new Runnable() {
					public void run() {
						if (callingState != CallingState.NORMAL) {
							isRefused = true;// 在挂断电话前 将此字段 置为真
							handler.sendEmptyMessage(3);
						}
					}
				}, 70000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HXSDKHelper.getInstance().isVoiceCalling = false;
		//清空所有提交的任务
		uiHandler.removeCallbacksAndMessages(null);
		//清理任务
		if(callTaskManager != null){
			callTaskManager.cancelAllTasks();
			callTaskManager = null;
		}
	}


	/**
	 * Holds one task reference per request kind plus the last check reply. Each starter creates
	 * and runs a new task only when CommonUtil.isTaskFinished reports on the previous reference.
	 */
	class CallTaskManager {

		private CallbackData lastResult;
		private CallSomeOneTask callStatusTask; //查询结果
		private HangupTask sendMessageTask;
		private InviteFriendOpenCallTask startCallTask; //请对方上线
		private CheckCallMethodTask endCallTask;
		private HxCallUploadTask uploadRecordTask; //上传通话记录

		private CallTaskManager() {
		}

		private void setLastResult(CallbackData lastResult) {
			this.lastResult = lastResult;
		}

		private CallbackData getLastResult() {
			return lastResult;
		}

		/**
		 * 上传失败时延迟重试
		 */
		private void reportCallWithRetry(final HxCallParam callParam){
			Callback callback = new Callback() {
				@Override
				public void onError(int requestId, Result result) {
					if(HxCallDetailUploadTask.instanceCount > 2){
						ToastUtil.showToast(context, "网络异常");
						finish();
					}else{
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								reportCallWithRetry(callParam);
							}
						}, 10 * 1000);
					}
				}

				@Override
				public void onResponse(int requestId, Object result) {
				}
			};
			HxCallDetailUploadTask detailTask = new HxCallDetailUploadTask(CallAndChatDoCallActivity.this);
			detailTask.setCallback(callback);
			detailTask.executeN(callParam);
		}

		private void cancelStatusTask(){
			CommonUtil.isTaskFinished(callStatusTask);
		}

		public void cancelAllTasks() {
			CommonUtil.isTaskFinished(callStatusTask);
			CommonUtil.isTaskFinished(sendMessageTask);
			CommonUtil.isTaskFinished(startCallTask);
			CommonUtil.isTaskFinished(endCallTask);
			CommonUtil.isTaskFinished(uploadRecordTask);
		}

		/**
		 * 查询呼叫状态 任务
		 * @param callId 正在与你通话的用户Id
		 */
		void queryCallStatus(int callId){
			//判断上一个异步任务是否已经执行
			if (CommonUtil.isTaskFinished(callStatusTask)) {
				callStatusTask = new CallSomeOneTask(callId, callResultListener);
				callStatusTask.executeN();
			}
		}

		/**
		 * 上传记录时长
		 */
		void uploadCallRecord(final HxCallParam callParam) {
			// The upload callback goes to this DefaultCallback, not callResultListener. On error
			// it resets the detail-task count so each failed upload starts a fresh retry sequence.
			if (CommonUtil.isTaskFinished(uploadRecordTask)) {
				uploadRecordTask = new HxCallUploadTask(CallAndChatDoCallActivity.this);
				uploadRecordTask.setCallback(new DefaultCallback() {
					public void onSuccess(int requestId, CallbackData data) {
						CommonUtil.logInfo("上传成功");
					}

					@Override
					public void onError(int requestId, Result result) {
						//重置常量,重新开始调度,任务
						HxCallDetailUploadTask.resetCount();
						reportCallWithRetry(callParam);
					}

					@Override
					public void onResponse(int requestId, Object result) {
						// Responses are cast to CallbackData and only logged.
						onSuccess(requestId, (CallbackData) result);
					}

				});
				uploadRecordTask.executeN(callParam);
			}
		}

		/**
		 * 请TA上线 文案 给定方只的id
		 */
		void startCall(Integer s) {
			// Runs the invite task for the given id; its reply is handled by callResultListener.
			if (CommonUtil.isTaskFinished(startCallTask)) {
				startCallTask = new InviteFriendOpenCallTask(callResultListener, s);
				startCallTask.executeN();
			}
		}

		/**
		 * 执行挂断任务
		 */
		void sendMessage(String s) {
			// Gated on the status-query task reference, then runs HangupTask with the given
			// string; the cancel button passes the current user's id.
			if (CommonUtil.isTaskFinished(callStatusTask)) {
				sendMessageTask = new HangupTask(s, callResultListener);
				sendMessageTask.executeN();
			}
		}

		/**
		 * 拨打 给定的id 用户
		 * @param s 被拨打的id
		 */
		void endCall(Integer s) {
			// Runs CheckCallMethodTask for the given id; onCreate calls this for every outgoing
			// call.
			if (CommonUtil.isTaskFinished(endCallTask)) {
				endCallTask = new CheckCallMethodTask(s, callResultListener);
				endCallTask.executeN();
			}
		}
	}

	/**
	 * 接口响应  回调
	 */
	private TaskCallback callResultListener = new TaskCallback() {
		@Override
		public void onResult(int requestId, Object result, Exception exception) throws Exception {

			switch (requestId) {
				case 145: {
					final CallbackData callResult = (CallbackData) result;
					if (callResult != null) {
						// On success the call id is cached in preferences (empty when absent), and
						// the screen closes with a no-answer toast after 60 s unless uiHandler is
						// cleared first. A null reply only shows a toast.
						if (callResult.isSuccess()) {
							PreferenceCacheHelper.setCallAndChatCallId(CallAndChatDoCallActivity.this,
									TextUtils.isEmpty(callResult.getCallId()) ? "" : callResult.getCallId());
							// 60秒后仍无应答则结束界面
							uiHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast(CallAndChatDoCallActivity.this, "对方无应答,请稍后再拨");
									finish();
								}
							}, 60000);
						} else {
							handleCallError(callResult);
						}
					} else {
						Toast.makeText(CallAndChatDoCallActivity.this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 166:
					if (result != null) {
						BaseData baseData = (BaseData) result;
						// A successful reply's desc, empty when null, is saved as a chat message
						// to the callee.
						if (baseData.isSuccess()) {
							String msg = (baseData.getDesc() == null ? "" : baseData.getDesc());
							sendTextMessage(msg);
						} else {
							if (TextUtils.isEmpty(baseData.getDesc())) {
								Toast.makeText(CallAndChatDoCallActivity.this, "邀请失败", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(CallAndChatDoCallActivity.this, baseData.getDesc(), Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;
				case 182: {
					final CallbackData cb = (CallbackData) result;
					if (cb != null) {
						if (cb.isSuccess()) {
							// The stored reply feeds every later buildCallParam. Call method 2
							// takes the SDK path with its ring timeout, 1 takes the status-query
							// path, and any other value does nothing.
							callTaskManager.setLastResult(cb);
							Integer callWay = cb.getCallMethod();
							if (callWay != null && callWay == 2) {
								maxMinutes = cb.getMaxMinutes();
								if (maxMinutes == null) {
									finish();
								}
								startOutgoingTimeout();
							} else if (callWay != null && callWay == 1) {
								showYuntongxinHint();
							}
						} else {
							// 各种情况
							handleCallError(cb);
						}
					} else {
						ToastUtil.showToast(CallAndChatDoCallActivity.this, "网络连接失败,请稍后再试");
						finish();
					}
					break;
				}
				case 146:
					if (result != null) {
						BaseData baseData = (BaseData) result;
						// Success needs no action; failure shows the server desc or a generic
						// cancel-failed toast.
						if (baseData.isSuccess()) {
						} else {
							if (TextUtils.isEmpty(baseData.getDesc())) {
								Toast.makeText(CallAndChatDoCallActivity.this,
										"取消失败", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(CallAndChatDoCallActivity.this,
										baseData.getDesc(), Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;
				// 上传记录任务处理  通话记录(记录时长)上传结果
				case 183:
					CallbackData uploadResult = (CallbackData) result;
					// The success toast appears only when logging is enabled.
					if (uploadResult.isSuccess() && LogHelper.logEnabled) {
						ToastUtil.showToast(CallAndChatDoCallActivity.this, "上传成功");
					}
					break;
				default:
					break;
			}
		}
	};

}
