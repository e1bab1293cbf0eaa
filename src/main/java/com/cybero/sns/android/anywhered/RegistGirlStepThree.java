/*
 * Records, uploads and submits a spoken self-introduction as the final profile step. A long press
 * on playImage starts startRecording, which records on a background thread and posts UI updates
 * through handler. Recording ends when the finger lifts, when a 21-second timer fires, or when the
 * screen is paused. A recording of at least 3 seconds is uploaded by VoiceUploadTask, and
 * uploadCallback stores the returned name as the audio field of userDetail. submit, reached from
 * the next button, the skip title button and the back key, sends CompleteFemaleProfileTask once
 * and opens SlidingFragmentActivity. The isRecording flag is shared between threads: the recording
 * loop runs only while it is true.
 */
package com.cybero.sns.android.anywhered;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.CompleteFemaleProfileTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.AudioRecorder;
import com.cybero.sns.android.anywhered.util.DiskCache;
import com.cybero.sns.android.anywhered.util.ProximityAudioPlayer;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.UserDetailParam;
import com.ixvodex.hissian.result.FileData;
import com.easemob.chatchange.DemoHXSDKHelper;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 女生完善资料步骤三
 */
public class RegistGirlStepThree extends MyFragmentActivity implements ProximityAudioPlayer.AudioCompleteCallback {
	
	/**
	 * Log tag, used only when debug is on.
	 */
	protected static final String TAG = RegistGirlStepThree.class.getName();
	//语音文件夹路径
	private static String VOICE_DIR = "chat/voice";
	
	//录音中的图片控件
	private ImageView playImage;
	
	//重录音文本控件
	private TextView retryText;
	
	//录音时的弹出窗口
	private PopupWindow recordPopup;
	
	//注册页Layout
	private LinearLayout registLayout;
	
	//语音播放类
	private ProximityAudioPlayer player;
	
	//录音类
	private AudioRecorder recorder;
	
	//下一步按钮
	private Button nextButton;
	
	//提交的用户资料
	private UserDetailParam userDetail;
	
	//是否正在录音
	private boolean isRecording = false;
	
	//是否录音成功
	private boolean hasRecording = false;
	
	//是否正在播放中
	private boolean isPlaying = false;
	
	//录音文件名中使用的用户ID
	private int ownerId = 0;
	
	//录音文件缓存目录
	private String voicePath;
	
	//录音的文件名路径
	private String recordFilePath;
	
	//进度窗口
	private ProgressDialog uploadDialog;
	
	//语音上传任务,上传结束后置空
	private VoiceUploadTask uploadTask;
	
	//播放的路径
	private String playPath;
	
	//Handler
	private Handler handler = new Handler();
	
	/**
	 * Gates every Log.d call in the recording thread.
	 */
	private boolean debug = LogHelper.logEnabled;
	
	/** 是否已提交,防止重复提交 **/
	private boolean submitted = false;
	
	@Override
	protected void inflateLayout() {
		addContentView(R.layout.regist_girl_step_three);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("完善资料");
		showLeftTitleButton(false);
		showRightTitleButton(true);
		setRightTitleButtonEnabled(true);
		setRightTitleButtonText("跳过");
		
		playImage = (ImageView)findViewById(R.id.play);
		nextButton = (Button)findViewById(R.id.btn);
		retryText = (TextView)findViewById(R.id.retry);
		registLayout = (LinearLayout)findViewById(R.id.RegistLayout);
		
		//初始变量
		Intent intent = getIntent();
		userDetail = new UserDetailParam();
		// The name and sign come from RegistGirlStepOne extras; without extras they stay unset,
		// and the profile is submitted without them.
		if(intent.getExtras()!=null){
			String name = intent.getStringExtra("name");
			String sign = intent.getStringExtra("sign");
			userDetail.setName(name);
			userDetail.setSign(sign);
		}
		
		File mediaPath = DiskCache.getDiskCacheDir(this, "chat/picture");
		// A .nomedia file stops the Android media scanner from indexing files in this cache
		// directory.
		File dotNomediaFile = new File(mediaPath, ".nomedia");
		
		if(!dotNomediaFile.exists()){
			try {
				dotNomediaFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 语音存放路径
		voicePath = DiskCache.getDiskCacheDir(this, VOICE_DIR)
				.getAbsolutePath();
		
		
		
		playImage.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Recording starts only when idle and nothing is kept yet; returning false lets
				// the later click still fire, and onClick ignores it because hasRecording is
				// false.
				if(!isRecording && !hasRecording)
					startRecording();
				
				return false;
			}
		});

		playImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap toggles playback only after a valid recording exists; before that, the
				// long press is the only action.
				if(hasRecording){
					if (isPlaying) {
						pausePlayback();
					} else {
						startPlayback();
					}
				}
			}
		});
		
		playImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				// Every finger lift clears isRecording, which ends the recording loop; on a plain
				// tap it is already false, so nothing changes.
				case MotionEvent.ACTION_UP:
					stopRecordingUi();
					break;
				}
				
				return false;
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		
		retryText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Playback is stopped first so the old file is not heard after the UI switches
                // back to record mode.
                if(isPlaying && player!=null){
                	player.reset();
                	isPlaying = false;
                }
                
                hasRecording = false;
                //隐藏重录文本
                retryText.setVisibility(View.GONE);
                //显示录音麦克风
                playImage.setImageResource(R.drawable.btn_record_selector);
                //隐藏完成按钮
                nextButton.setVisibility(View.GONE);
                //清空上传语音地址
                userDetail.setAudio(null);
            }
		});
	}
	
	private void submit() {
		
		// submitted makes the profile task run at most once, even if the next button, skip and
		// back are all pressed.
		if (!submitted) {
			//释放资源
			releaseResources();

			Anywhered context = getMyApplication();
			new CompleteFemaleProfileTask(context, userDetail).executeN();

			finish();
			Intent intent = new Intent(RegistGirlStepThree.this, SlidingFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
			// Set after finish and startActivity, so a second call before this screen closes only
			// shows the toast.
			submitted = true;
			
		} else {
			Toast.makeText(this, "你已经提交过了,正在处理中。。。", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		releaseResources();
		releaseImage();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		
		switch(keyCode){
		// Back submits whatever has been gathered instead of returning to the previous step.
		case KeyEvent.KEYCODE_BACK:
			// 提交部分信息
			submit();
			
			break;
		default:
			res = super.onKeyDown(keyCode, event);
		}
		
		return res;
	}
	
	/**
	 * 初始化并启动录音类
	 */
	private void startRecording(){

		//设置标志为是正在录音中
		isRecording = true;
		
		//生成录音时的布局
		if (recordPopup == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.popup_regist_recording, null);
			recordPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		
		// The popup is created once and reused; releaseResources nulls it while recording, so the
		// next start inflates a new one.
		recordPopup.showAtLocation(registLayout, Gravity.CENTER, 0, 0);
		
		View contentView = recordPopup.getContentView();
		final ImageView volumeImage = (ImageView)contentView.findViewById(R.id.VolumeImageView);
		final ProgressBar prepareProgress = (ProgressBar)contentView.findViewById(R.id.PrepareRecordProgressBar);
		final TextView volumeTime = (TextView)contentView.findViewById(R.id.VolumeTimeTextView);
		volumeImage.setVisibility(View.GONE);
		prepareProgress.setVisibility(View.VISIBLE);
		
		//设置录音文件路径
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Path is voicePath/<ownerId>_to_<ownerId>_year_month_day_hour_minute_second; MONTH gets
		// +1 because Calendar months start at 0. ownerId stays 0, so the name depends only on the
		// time, and two recordings in the same second share one file.
		recordFilePath = voicePath + File.separator 
				+ ownerId + "_to_" + ownerId + "_" 
				+ calendar.get(Calendar.YEAR) + "_" 
				+ (calendar.get(Calendar.MONTH)+1) + "_" 
				+ calendar.get(Calendar.DAY_OF_MONTH) + "_" 
				+ calendar.get(Calendar.HOUR_OF_DAY) + "_" 
				+ calendar.get(Calendar.MINUTE) + "_" 
				+ calendar.get(Calendar.SECOND);
		
		new Thread(){
			
			private long mTime;
			private String errorMessage;
			private double duration;
			
			private int volumeIconIndex;
			private int[] volumeIcons = new int[]{R.drawable.record1,R.drawable.record2,R.drawable.record3,R.drawable.record4};
			
			private int currentTime;
			
			Timer timer = null;
			private boolean reachedMax = false;
			
			@Override
			public void run() {
				//开始录音
				try {
					recorder = new AudioRecorder();
					recorder.start(recordFilePath);
					if(debug) Log.d(TAG, "start record");
					mTime = System.currentTimeMillis();
					if(debug) Log.d(TAG, "record start mTime is:" + mTime);
					
					handler.post(startRunnable);
				
				} catch (Exception e) {
					if(debug) Log.d(TAG, "Record failed,reason:" + e.getMessage());
					// Clearing the flag lets the user long-press again after a failed start.
					isRecording = false;
					
					errorMessage = "开始录音失败，" + e.getLocalizedMessage();
					handler.post(errorRunnable);
					
					return ;
				}
				
				volumeIconIndex = -1;
				//获取录音时间
				while(isRecording){
					volumeIconIndex++;
					// Cycles the index 0,1,2,3,0,..., so each 300 ms tick shows the next of the
					// four volume icons.
					volumeIconIndex = volumeIconIndex % 4;
					
					// Whole seconds elapsed: at 2750 ms, 2750/100 = 27 and 27/10 = 2, so 2 is
					// shown.
					currentTime = (int)((System.currentTimeMillis()-mTime)/100)/10;
					
					handler.post(volumeRunnable);
					
					try {
						Thread.sleep(300);
					} catch (Exception e2) {
					}
				}

				//结束定时器
				if(timer!=null){
					if(debug) Log.d(TAG, "recorder timer is canceled");
					timer.cancel();
				}
				
				//结束录音
				try {
					recorder.stop();
					
					//如果录音达到最大长度了,那么时间就被设为为20秒
					if (reachedMax) {
						// A timer-stopped recording counts as exactly 20 seconds even though the
						// timer fires at 21.
						duration = 20;
					} else {
						// Seconds to one decimal: 2750 ms gives 27/10.0 = 2.7, which stopRunnable
						// rejects as under 3.
						duration = (System.currentTimeMillis() - mTime) / 100 / 10.0f;
					}
					
					if(debug) Log.d(TAG, "stop record,record last for " + duration + " seconds");
					
				} catch (Exception e) {
					if(debug) Log.d(TAG, "stop record failed,reason:" + e.getMessage());
					
					// When stop fails, stopRunnable is not posted, so nothing is kept or uploaded.
					return ;
				}
				
				handler.post(stopRunnable);
				
			}

			/**
			 * 开始前的操作
			 */
			private Runnable startRunnable = new Runnable() {
				
				@Override
				public void run() {
					
					volumeImage.setVisibility(View.VISIBLE);
					prepareProgress.setVisibility(View.GONE);
					
					//开始一个定时器,21秒后停止录音
					timer = new Timer();
					Runnable runnable = new Runnable(){

						@Override
						public void run() {
							stopRecordingUi();
							reachedMax= true;
							volumeTime.setText("0'");
						}
					};
					
					TimerTask timerTask = new TimerTask(){

						@Override
						public void run() {
							handler.post(runnable);
						}
					};
					
					// Fires 21000 ms after recording starts and stops it through the UI thread
					// like a finger lift.
					timer.schedule(timerTask, 21000);
					
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
			};
			
			/**
			 * 结束后的操作
			 */
			private Runnable stopRunnable = new Runnable() {

				@Override
				public void run() {
					
					// Under 3 seconds only a toast is shown; hasRecording stays false, so the user
					// can record again.
					if(duration < 3){
						Toast.makeText(RegistGirlStepThree.this, "录音时间长度不足3秒，录音无效", Toast.LENGTH_SHORT).show();
						
					}else{
						volumeTime.setText("0'");
						
						hasRecording = true;
						
						// Playback uses the path of the last accepted recording.
						playPath = recordFilePath;
						
						//更改录音图片的菜单
						playImage.setImageResource(R.drawable.btn_play_selector);
						//显示重录文本
						retryText.setVisibility(View.VISIBLE);
						//显示完成按钮
						nextButton.setVisibility(View.VISIBLE);
						
						//释放资源
						releaseResources();
						
						uploadTask = new VoiceUploadTask(uploadCallback, recordFilePath);
						uploadTask.executeN();
						
						uploadDialog = ProgressDialog.show(RegistGirlStepThree.this, "上传语音", "上传中。。。");
						// The user cannot dismiss this dialog; it closes only in uploadCallback
						// when the upload finishes.
						uploadDialog.setCancelable(false);
					}
					
				}
			};
			
			/**
			 * 发生异常时的操作
			 */
			private Runnable errorRunnable = new Runnable() {

				@Override
				public void run() {
					if(recordPopup!=null && recordPopup.isShowing())
						recordPopup.dismiss();
					
					Toast.makeText(RegistGirlStepThree.this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			};
			
			/**
			 * 更新界面
			 */
			private Runnable volumeRunnable = new Runnable() {

				@Override
				public void run() {
					
					volumeImage.setImageResource(volumeIcons[volumeIconIndex]);
					volumeTime.setText(currentTime + "");
				}
			};
			
		}.start();
		
		try {
			Thread.sleep(200);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 终止录音界面和标志
	 */
	private void stopRecordingUi(){
		//如果录音菜单已经打开,那么将关闭菜单,然后终止录音
		if(recordPopup!=null && recordPopup.isShowing())
			recordPopup.dismiss();
		
		isRecording = false;
	}
	
	
	/**
	 * 释放资源
	 */
	private void releaseResources(){
		
		// Recording state is torn down only while a recording is active; the player is freed in
		// every case.
		if (isRecording) {
			isRecording = false;
			if (recordPopup != null) {
				recordPopup.dismiss();
				recordPopup = null;
			}
			if (recorder != null) {
				try {
					recorder.stop();
				} catch (Exception e) {
				}
				recorder = null;
			}
		}
		
		if (player != null) {
			player.destroy();
			player = null;
		}
		
		System.gc();
	}
	
	/**
	 * 开始播放
	 */
	public void startPlayback(){
		if(!isPlaying){
			isPlaying = true;
			playImage.setImageResource(R.drawable.btn_pause_selector);
			
			try {
				// The player is created lazily with this activity as its completion callback, so
				// onComplete resets the icon when a file ends.
				if (player == null) {
					player = new ProximityAudioPlayer(this);
					player.init(RegistGirlStepThree.this);
				}
				
				player.playFile(playPath);
				
			} catch (Exception e) {
				Toast.makeText(this, "无法正常播放", Toast.LENGTH_SHORT).show();
				
				player.resetAudioMode();
				isPlaying = false;
			}
		}
	}
	
	/**
	 * 停止播放
	 */
	public void pausePlayback(){
		
		// Flag and icon are reset even when no player exists.
		isPlaying = false;
		
		if(player!=null)
			player.reset();
		
		playImage.setImageResource(R.drawable.btn_play_selector);
	}

	@Override
	public void onComplete() {
		playImage.setImageResource(R.drawable.btn_play_selector);
		isPlaying = false;
	}
	
	/**
	 * 释放资源
	 */
	public void releaseImage(){
		if(playImage!=null){
			playImage.setImageDrawable(null);
			playImage = null;
		}
	}
	
	/**
	 * 上传语音
	 */
	public class VoiceUploadTask extends BaseTask<Void, Void, Object >{

		private TaskCallback callback;
		private Exception error;
		private String fileName;
		
		public VoiceUploadTask(TaskCallback callback,String fileName) {
			this.callback = callback;
			this.fileName = fileName;
		}
		
		protected Object fetchVoiceName(Void... params){
			String name = null;
			try {
				// Uploads the recorded file and keeps only the first returned name; no names, a
				// failure or an exception give null.
				FileData result = ActionClient.getInstance().uploadFile("11", fileName, 1); 
				if(result!=null && result.getNames()!=null && result.getNames().size()>0){
					name = (String) result.getNames().get(0);
				}
				
			} catch (Exception e) {
				// The exception is kept for the callback instead of being thrown off the worker
				// thread.
				this.error = e;
			}
			
			return name;
		}

		@Override
		protected Object doInBackground(Void... params) {
			return fetchVoiceName(params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			try {
				// Runs on the UI thread with the id that uploadCallback checks.
				callback.onResult(124, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private TaskCallback uploadCallback = new TaskCallback() {
		
		@Override
		public void onResult(int taskId, Object result, Exception error) throws Exception {
			// Only results carrying this id are handled.
			if(taskId==124){
				if(uploadDialog!=null){
					uploadDialog.dismiss();
					uploadDialog = null;
				}
				
				// A null result means the upload failed; audio stays unset, so the profile is
				// submitted without a voice.
				if(result!=null)
				{
					userDetail.setAudio((String)result);
					Toast.makeText(RegistGirlStepThree.this, "上传语音成功", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(RegistGirlStepThree.this, "上传语音失败，请重录", Toast.LENGTH_SHORT).show();
				}
				// Drops the task reference once its result is handled.
				uploadTask = null;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		
		// Leaving the screen ends any recording in progress.
		if(isRecording){
			isRecording = false;
			if(recordPopup!=null)
				recordPopup.dismiss();
			
			//结束录音
			try {
				recorder.stop();
			} catch (Exception e) {
			}
		}
		
		// The player is released only when the activity is closing, so a temporary pause keeps it.
		if(isFinishing()){
			if(player!=null){
				try {
					player.release();
				} catch (Exception e) {
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((DemoHXSDKHelper)DemoHXSDKHelper.getInstance()).pushActivity(this);
	}
	
	@Override
	protected void onRightTitleButtonClicked(View v) {
		super.onRightTitleButtonClicked(v);
		
		// The skip button submits what has been gathered so far.
		submit();
	}
	
	@Override
	protected void onStop() {
		((DemoHXSDKHelper)DemoHXSDKHelper.getInstance()).popActivity(this);
		super.onStop();
	}
}
