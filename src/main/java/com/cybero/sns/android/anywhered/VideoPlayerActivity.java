/*
 * Plays the video named by the "uri" extra full screen. When an incoming private chat video must
 * be paid for, it stops playback until the viewer pays points or becomes a member. onCreate builds
 * the views and the controller, opens the video 200 ms later, and schedules a handler message that
 * runs checkPrivateAccess; a finished seek runs the same check. Paying goes through
 * requestPrivateVideo, whose task reports to loadCallback. On success loadCallback resumes
 * playback and marks the message charged; on a points shortage it offers a recharge. onDestroy
 * clears the handler, releases the controller and passes loadTask to isTaskFinished.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.ViewPrivateImgTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.util.VideoPlayerController;
import com.ixvodex.hissian.params.ViewPrivateImgParam;
import com.ixvodex.hissian.result.BasePoints;
import com.ixvodex.hissian.result.ImgAndVideoPriceItem;
import com.easemob.chatchange.widget.CustomDialog;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.io.Serializable;

public class VideoPlayerActivity extends Activity{

	private TextView durationText;
	private TextView elapsedText;
	private SurfaceView surfaceView;
	private ImageView playButton;

	private VideoPlayerController videoController;

	private String videoUri;

	private EMMessage message;
	private ViewPrivateImgTask loadTask;
	/**
	 * Code 137 carries a Boolean outcome that is shown as a save toast. Code 181 carries the
	 * BasePoints reply to a paid viewing request; any other code is ignored.
	 */
	private TaskCallback loadCallback = new TaskCallback() {

		@Override
		public void onResult(int resultType, Object result, Exception exception)
				throws Exception {
			switch (resultType) {
				case 137:
					if (result != null) {
						if ((Boolean) result) {
							Toast.makeText(VideoPlayerActivity.this, "文件存至zaishenbian文件夹", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(VideoPlayerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;

				case 181:
					BasePoints result4 = (BasePoints) result;
					// On success, a non-null id means viewing was granted. Playback resumes, and
					// the message gets charged=true, so checkPrivateAccess will not ask again. A
					// local INTENT_ACTION_UPDATE_MESSAGE broadcast carrying the message id lets
					// other screens refresh that message.
					if (result4.isSuccess()) {
						if (result4.getId() != null) {
							videoController.start();
							message.setAttribute("charged", true);
							Intent intent = new Intent("INTENT_ACTION_UPDATE_MESSAGE");
							intent.putExtra("id", message.getMsgId());
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						}
						// The points in the reply replace the cached user balance.
						if (result4.getPoints() != null) {
							PreferenceCacheHelper.setUserIntegral(context, result4.getPoints());
						}
					} else {
						// Only errcode 812 is handled, as insufficient points; other failures show
						// nothing. Both dialog buttons close the player, and the recharge button
						// first opens ScoreRechargeActivity with orderOrigin 54.
						if (result4.getErrcode() != null && result4.getErrcode() == 812) {
							ToastUtil.showToast(context, "积分不足!");
							CustomDialog.Builder builder = new CustomDialog.Builder(context);
							builder.setMessage("积分不足,赶紧去充值积分吧");
							builder.setTitle("查看失败");
		
							builder.setPositiveButton("充值",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(context, ScoreRechargeActivity.class);
											intent.putExtra("orderOrigin", 54);
											context.startActivity(intent);
											dialog.dismiss();
											finish();
										}
									});
		
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									});
		
						    builder.create().show();
						    
						}
					}
					break;

				default:
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		videoController.release();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 200);
	}

	/**
	 * Message 0 is the delayed access check posted from onCreate. It is handled on the thread that
	 * created this handler, so it can show dialogs.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// 播放开始后检查查看权限
				if (message != null) {
					checkPrivateAccess(message);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_videoplayer);

		context = this;

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);

		durationText = (TextView) findViewById(R.id.tv_duration);
		elapsedText = (TextView) findViewById(R.id.chronometer);
		playButton = (ImageView) findViewById(R.id.iv_play);

		PlayerClickListener listener = new PlayerClickListener();

		playButton.setOnClickListener(listener);
		surfaceView.setOnClickListener(listener);

		seekBar = (SeekBar) findViewById(R.id.skbProgress);
		seekBar.setOnSeekBarChangeListener(new SeekProgressListener());
		videoController = new VideoPlayerController(surfaceView, seekBar, this);

		// An empty uri shows an error and calls finish. finish only schedules the close, so the
		// rest of onCreate still runs.
		videoUri = getIntent().getStringExtra("uri");
		if (TextUtils.isEmpty(videoUri)) {
			ToastUtil.showToast(context, "视频错误!");
			finish();
		}
		// Without a "message" extra, message stays null and no access check ever runs.
		message = getIntent().getParcelableExtra("message");
		// Opening waits 200 ms, and the duration label is filled straight after openVideo. The
		// access check follows 5200 ms later, so a private video plays for about five seconds
		// before the prompt pauses it.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				videoController.openVideo(videoUri);
				durationText.setText(CommonUtil.formatDuration((long) videoController.mediaPlayer.getDuration()));
				handler.sendEmptyMessageDelayed(0, 5200);
			}
		}, 200);

	}

	@Override
	protected void onDestroy() {
		// Removing every pending callback and message keeps a queued open, finish or access check
		// from running after destruction.
		this.handler.removeCallbacksAndMessages(null);
		this.videoController.release();
		CommonUtil.isTaskFinished(loadTask);
		super.onDestroy();
	}

	private SeekBar seekBar;
	private Context context;

	/**
	 * Tapping the play button toggles play and pause and swaps its icon. Tapping the video surface
	 * closes the player.
	 */
	class PlayerClickListener implements View.OnClickListener {

		public void onClick(View v) {

			if (v == playButton) {
				if ( videoController.mediaPlayer.isPlaying()) {
					videoController.pause();
					playButton.setImageResource(R.drawable.player_pause);
				} else {
					videoController.start();
					playButton.setImageResource(R.drawable.player_playing);
				}
			} else if(v == surfaceView){
				finish();
			}
		}

	}

	class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * This holds the last reported position, so onStopTrackingTouch seeks to it. Progress is
		 * treated as milliseconds: it is formatted as a duration and passed to seekTo.
		 */
		int progress;

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			this.progress = progress;
			
			elapsedText.setText(CommonUtil.formatDuration((long) progress));
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * The access check runs again after every drag, so seeking brings back the payment prompt.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			videoController.mediaPlayer.seekTo(progress);
			if (message != null) {
				checkPrivateAccess(message);
			}
		}
	}
	
	/**
	 * Only one viewing request runs at a time. A new task starts only when the previous one has
	 * finished; otherwise the call does nothing.
	 */
	public void requestPrivateVideo(final ViewPrivateImgParam param) {
		if (CommonUtil.isTaskFinished(loadTask)) {
			loadTask = new ViewPrivateImgTask(param, loadCallback, context);
			loadTask.executeN();
		}
	}

	/**
	 * 判断私密视频是否需要查看权限
	 */
	protected void checkPrivateAccess(final EMMessage message) {
		// Messages whose subMsgType is "41" skip the check, and so do messages this user sent.
		if (!message.getStringAttribute("subMsgType", "").equals(String.valueOf(41))) {
			if(message.direct() != EMMessage.Direct.SEND){
					// For members, pointsLevel selects an entry in the video price items. The
					// dialog appears only when the level is set, the price is non-null and
					// non-zero, and the message is not yet charged. For example, a missing
					// attribute (-1) or a price of 0 lets playback continue with no dialog.
					if (PreferenceCacheHelper.isNewVip(context)) {
						final int pointsLevel = message.getIntAttribute("payPointsLevel", -1);
						ImgAndVideoPriceItem item = (ImgAndVideoPriceItem) CommonUtil.getVideoPriceItems(context).get(pointsLevel);
						Long price = 0l;
						String price2 = "";
						if (item != null) {
							price2 = item.getReceiverDisplayValue();
							price = item.getPoints();
						}
						boolean charged = message.getBooleanAttribute("charged", false);
						if (pointsLevel != -1 && price != null && price != 0l && !charged) {
							videoController.pause();
							CustomDialog.Builder builder = new CustomDialog.Builder(context);
							builder.setMessage("该视频是对方刚拍的私密视频，需要消耗" + price2 + "积分才能查看，是否继续查看？");
							builder.setTitle("注意");

							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// The request sends pointsLevel as id and type 2. The
											// sender id is parsed from the message's from field
											// and defaults to 0 when it is not a number.
											ViewPrivateImgParam param = new ViewPrivateImgParam();
											param.setId(pointsLevel);
											param.setSenderId(CommonUtil.parseIntOrDefault(message.getFrom(), 0));
											param.setType(2);
											requestPrivateVideo(param);
											dialog.dismiss();
										}
									});

							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									});
							builder.setCanceledOnTouchOutside(false);
							builder.create().show();
						}
					} else {//非会员
						videoController.pause();
						CustomDialog.Builder builder = new CustomDialog.Builder(context);
						builder.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_no_title_vip, null));
						builder.setMessage("该视频是对方刚拍的私密视频，需要会员才能查看。是否开通会员？");
						builder.setTitle("注意");
						
						builder.setPositiveButton(context.getString(R.string.open_the_vip),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										Intent intent = new Intent(context,MemberShipActivity.class);
										// orderFromUser is the message sender, or the current
										// user's id when the sender is null.
										intent.putExtra("orderFromUser", message.getFrom() == null ? (Serializable) Integer.valueOf(PreferenceCacheHelper.getUserId(context)) : (Serializable) message.getFrom());
										try {
											// subMsgType 42 gives orderOrigin 16 and any other
											// value gives 17. If reading the attribute throws, the
											// exception is caught and no orderOrigin is added.
											if(message.getIntAttribute("subMsgType") == 42){
												intent.putExtra("orderOrigin", 16);
											}else{
												intent.putExtra("orderOrigin", 17);
											}
										} catch (HyphenateException e1) {
											e1.printStackTrace();
										}
										context.startActivity(intent);
										dialog.dismiss();
										finish();
									}
								});
						
						builder.setNegativeButton(context.getString(R.string.continue_to_single),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								});
						builder.setCanceledOnTouchOutside(false);
						builder.create().show();
					}
				}
			}
		}
}
