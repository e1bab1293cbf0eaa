/*
 * Splash screen shown at launch: it starts an ad request, begins chat-history loading, location
 * and re-login in the background, then opens the main screen. Two seconds after onCreate a posted
 * check reads adData, which the ad callback fills in. With no ad it opens the main screen at once.
 * With an ad it shows the ad and opens the main screen after the ad's duration, on skip, or when
 * the ad's web page returns. Every path to the main screen goes through openMain, mostly via
 * message 1 on the handler.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.LoadAdTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.FileLogger;
import com.cybero.sns.android.anywhered.util.IconHelper;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.AdData;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;

public class AutoLoginActivity extends Activity {
	/**
	 * Copied once from LogHelper.logEnabled when the class loads.
	 */
	public static final boolean debugEnabled = LogHelper.logEnabled;

	private ImageView welcomeImage;
	private ImageView bottomIcon;
	private LinearLayout loadingLayout;
	private TextView bottomText;

	private Anywhered app;

	private TextView skipView;

	private ProgressBar skipProgress;

	private ImageView welcomeView;

	private LoadAdTask adTask;

	private AdData adData;

	private Integer adDelay = 0;

	/**
	 * Keeps whatever the ad task delivers, whatever the status code, so the two-second check can
	 * read it; it stays null until the task reports.
	 */
	private TaskCallback adCallback = new TaskCallback() {
		@Override
		public void onResult(int statusCode, Object data, Exception exception)
				throws Exception {
			adData = (AdData) data;
		}
	};

	/**
	 * Posted with the ad's display time as its delay; when it runs, the main screen opens through
	 * message 1.
	 */
	private Runnable skipRunnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * Every message is handled the same way, whatever its what value; callers use 1 so onDestroy
	 * can remove pending ones.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			openMain();
		}
	};

	/**
	 * Clear-top removes any activities above an existing main screen, and finish() takes the
	 * splash off the back stack.
	 */
	private void openMain() {
		Anywhered.refreshTop = 0;
		Intent intent = new Intent(AutoLoginActivity.this,
				SlidingFragmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void initViews() {
		setContentView(R.layout.auto_login);
		welcomeImage = (ImageView) findViewById(R.id.welcomeImage);
		bottomIcon = (ImageView) findViewById(R.id.botomIcon);
		welcomeView = (ImageView) findViewById(R.id.iv_welcome);
		skipView = (TextView) findViewById(R.id.tv_skip);
		skipProgress = (ProgressBar) findViewById(R.id.pgb_skip);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
		bottomText = (TextView) findViewById(R.id.tv_bottom);
		// Cancels the timed runnable first so the main screen is not opened a second time when the
		// ad timer would have fired.
		skipView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(skipRunnable);
				skipView.setVisibility(View.INVISIBLE);
				skipProgress.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(1);
			}
		});
		bottomIcon.setImageResource(R.drawable.welcome_bottom_icon);
		// The bottom icon shows only for one distribution channel name and is gone for all others.
		if ("腾讯开放平台".equals(Anywhered.MCHANNEL)) {
			bottomIcon.setVisibility(View.VISIBLE);
		} else {
			bottomIcon.setVisibility(View.GONE);
		}

		IconHelper.setIconForStyle(welcomeImage, 3);
	}

	/**
	 * Runs on a background task; any exception is printed and not rethrown.
	 */
	private void reportErrorLog() {
		new BaseTask() {

			protected Void runInBackground(Void... params) {
				try {
					String errorLog = FileLogger.readErrorLog(AutoLoginActivity.this);
					// Logs of 10 characters or fewer are neither reported nor cleared; the log is
					// cleared only after it is reported.
					if (errorLog != null && errorLog.length() > 10) {
						MobclickAgent.reportError(AutoLoginActivity.this, errorLog);
						FileLogger.clearErrorLog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected Object doInBackground(Object[] params) {
				return runInBackground((Void[]) params);
			}
		}.executeN();
	}
	
	/**
	 * When an earlier ad task is still marked as running, a toast asks the user to wait and no new
	 * request is made.
	 */
	public void fetchAd() {
		if (!isTaskFinished(adTask)) {
			Toast.makeText(this, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
			return;
		}
		adTask = new LoadAdTask(AutoLoginActivity.this, adCallback);
		adTask.executeN();
		
	}
	
	/**
	 * Null, finished or cancelled tasks count as finished; a running task is also asked to
	 * cancel(true), and it counts as finished if that call succeeds.
	 */
	public boolean isTaskFinished(BaseTask task) {
		return task == null || task.getStatus() == AsyncTask.Status.FINISHED
				|| task.cancel(true) || task.isCancelled();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Any result, including returning from the ad's web page (request 1), leads to the main
	 * screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		openMain();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When launched on top of an existing task, the splash closes itself and none of the
		// startup work runs.
		if (!isTaskRoot()) {
			finish();
		} else {
			fetchAd();
			if (debugEnabled) {
				Anywhered
						.writeDebugLog("AutoLoginActivityonCreate()");
			}
			// Error logs are uploaded only in builds where debug logging is off.
			if (!LogHelper.logEnabled) {
				reportErrorLog();
			}

			app = (Anywhered) getApplication();

			// Window features must be requested before setContentView, which initViews calls next.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			initViews();
			// Chat groups and conversations load off the main thread, and only for a previously
			// logged-in account; failures are only written to the debug log.
			new Thread(new Runnable() {
				public void run() {
					try {
						if (EMClient.getInstance().isLoggedInBefore()) {
							EMClient.getInstance().groupManager().loadAllGroups();
							EMClient.getInstance().chatManager().loadAllConversations();
						}
						app.readChatSquarEMMessage();
					} catch (Exception e) {
						if (e != null) {
							Anywhered
									.writeDebugLog(e.toString());
						} else {
							Anywhered
									.writeDebugLog("AutoLoginActivitynew Thread(new Runnable()");
						}
					}
				}
			}).start();
			try {
				app.locateMyself(); // 初始化先定位自己
				app.reloginThread(); // 登陆
			} catch (Exception e) {
				if (e != null) {
					Anywhered
							.writeDebugLog(e.toString());
				} else {
					Anywhered
							.writeDebugLog("AutoLoginActivitymApp.locateMyself();\t//初始化先定位自己mApp.reloginThread();");
				}
			}
			// After 2000 ms the ad is shown if the ad task has delivered data by then; otherwise
			// the main screen opens right away.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (adData != null) {
						handler.removeCallbacks(this);
						welcomeImage.setVisibility(View.INVISIBLE);
						loadingLayout.setVisibility(View.INVISIBLE);
						bottomText.setVisibility(View.INVISIBLE);
						bottomIcon.setVisibility(View.INVISIBLE);
						// lastTime is in seconds; for example, 5 gives a 5000 ms wait before
						// skipRunnable opens the main screen.
						adDelay = adData.getLastTime() * 1000;
						// Only format "0" gets an image loaded into the full-screen view; the skip
						// label shows only when skip is "1".
						if (TextUtils.equals("0", adData.getAdDataFormat())) {
							welcomeView.setVisibility(View.VISIBLE);
							ImageLoader.displayImage(AutoLoginActivity.this, adData.getAdData(), welcomeView, -1, null);
						}
						if (TextUtils.equals("1", adData.getSkip())) {
							skipView.setVisibility(View.VISIBLE);
						}
						if (!TextUtils.isEmpty(adData.getJumpLink())) {
							// Only ads with a jump link are clickable; a click stops the timer and
							// opens the link, and the return lands in onActivityResult.
							welcomeView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									handler.removeCallbacks(skipRunnable);
									MobclickAgent.onEvent(AutoLoginActivity.this, "advertising_click", Anywhered.MCHANNEL);
									Intent intent = new Intent(AutoLoginActivity.this, WebViewActivity.class);
									intent.putExtra("title", adData.getAdTitle());
									intent.putExtra("url", adData.getJumpLink());
									startActivityForResult(intent, 1);
								}
							});
						}
						handler.postDelayed(skipRunnable, adDelay);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}, 2000);
			if(LogHelper.logEnabled){
				Anywhered.writeDebugLog("AutoLoginActivityonCreate()END");
			}

		}
	}

	@Override
	protected void onDestroy() {
		if(LogHelper.logEnabled){
			Anywhered.writeDebugLog("AutoLoginActivityonDestroy()");
		}
		if (welcomeImage != null) {
			welcomeImage.setImageDrawable(null);
		}
		if (bottomIcon != null) {
			bottomIcon.setImageDrawable(null);
		}
		// Drops any queued message 1 so a destroyed splash does not start the main screen.
		handler.removeMessages(1);

		super.onDestroy();
		if(LogHelper.logEnabled){
			Anywhered.writeDebugLog("AutoLoginActivityonDestroy()end");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(LogHelper.logEnabled){
			Anywhered.writeDebugLog("AutoLoginActivityonResume()");
		}
		MobclickAgent.onResume(this);
		CommonUtil.clearLocalDataIfLoggedOut(this);
		if(LogHelper.logEnabled){
			Anywhered.writeDebugLog("AutoLoginActivityonResume()end");
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if(LogHelper.logEnabled){
			Anywhered.writeDebugLog("AutoLoginActivityonStop()end");
		}
	}
}
