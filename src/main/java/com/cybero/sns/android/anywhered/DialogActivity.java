/*
 * Shows one of three dimmed popup dialogs, chosen by the integer extra show_type, and fills its
 * texts and targets from other intent extras. Type 1 shows a tappable image that returns the
 * launching intent with RESULT_OK. Type 2 shows a title, a message and a button that can open
 * another activity by class name. Type 3 plays a GIF once, from a cache file or from its URL. Each
 * dialog closes itself through the shared handler: types 1 and 2 after ten seconds, type 3 when
 * the animation ends plus a margin.
 */
package com.cybero.sns.android.anywhered;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DiskCache;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class DialogActivity extends Activity {
	private int showType;
	private String fileName;
	private String giftUrl;

	/**
	 * Finishes the activity on any message, whatever its what value. Because all the timed closes
	 * use this one handler, onDestroy can drop every pending close in one call.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};

	/**
	 * 显示结婚命令
	 */
	private void showMarriedDialog(){
		setContentView(R.layout.dialog_married);
		ImageView imageView = (ImageView) findViewById(R.id.iv_grab);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the unchanged launching intent, so the caller gets back its own extras
				// with RESULT_OK. Closing by timeout leaves the default canceled result.
				setResult(Activity.RESULT_OK, getIntent());
				DialogActivity.this.finish();
			}
		});
		// Closes the dialog after 10000 ms if the user does nothing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DialogActivity.this.finish();
			}
		}, 10000);
	}

	/**
	 * 显示任务提示
	 */
	private void showTaskDialog(){
		setContentView(R.layout.dialog_task);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvMessage = (TextView) findViewById(R.id.tv_message);
		ImageView imageView = (ImageView) findViewById(R.id.iv_close);
		final Button btnGrab = (Button) findViewById(R.id.btn_grab);
		tvTitle.setText(getIntent().getStringExtra("title"));
		tvMessage.setText(getIntent().getStringExtra("message"));
		final String actionType = getIntent().getStringExtra("action_type");
		btnGrab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(DialogActivity.this, "register_reward_prompt", Anywhered.MCHANNEL);
				// Only an action_type of "activity" opens another screen, using the class name
				// from the activity extra. TextUtils.equals accepts null, so a missing type just
				// logs the event and closes.
				if(TextUtils.equals("activity", actionType)){//根据类型跳转
					Intent intent = new Intent();
					intent.setClassName(DialogActivity.this, getIntent().getStringExtra("activity"));
					startActivity(intent);
				}
				DialogActivity.this.finish();
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogActivity.this.finish();
			}
		});
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DialogActivity.this.finish();
			}
		}, 10000);
	}

	/**
	 * 显示贴图
	 */
	private void showGifDialog(){
		/**
		 * 显示gif
		 */
		setContentView(R.layout.dialog_gif);
		ImageView imageView = (ImageView) findViewById(R.id.iv_dialog);
		TextView textView = (TextView) findViewById(R.id.tv_message);
		textView.setText(getIntent().getStringExtra("message"));
		// Without a gift_url extra, only the message is shown and no image or close listener is
		// set.
		giftUrl = getIntent().getStringExtra("gift_url");
		if(giftUrl != null){
			// The cache name is the text after the last slash, so "a/b/c.gif" gives "c.gif". A
			// string with no slash is used whole, because lastIndexOf returns -1 and the substring
			// starts at 0.
			fileName = giftUrl.substring(giftUrl.lastIndexOf("/")+1);
			File file = new File(DiskCache.getDiskCacheDir(this,"gif").getAbsolutePath()+"/"+fileName);
			CommonUtil.logInfo((Object) file.getAbsolutePath());
			if(file.exists()){//已下载过
				CommonUtil.logInfo((Object) "文件存在");
				Glide
						.with(this)
						.load(file)
						.listener(new com.bumptech.glide.request.RequestListener(){
							// Adds up the delay of every frame to get one play's length, e.g. 20
							// frames of 50 ms give 1000 ms, then schedules the close 700 ms later.
							// If the drawable is not a GifDrawable, the cast throws, the exception
							// is swallowed and no timed close is scheduled. Returning false lets
							// Glide still put the image into the target.
							public boolean handleResource(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource){
								try {
									com.bumptech.glide.load.resource.gif.GifDrawable key = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
									com.bumptech.glide.gifdecoder.GifDecoder decoder = key.getDecoder();
									/**
									 * 动画时长
									 */
									long duration = 0;
									for(int i = 0;i<key.getFrameCount();i++){
										duration+=decoder.getDelay(i);
									}
									CommonUtil.logInfo((Object) ("动画时长" + duration));
									handler.sendEmptyMessageDelayed(1,duration+700);
								} catch (Exception e) {
								}
								return false;
							}

							public boolean handleException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
								// Glide calls these raw-typed overrides, which cast the model back
								// to the File loaded here and forward to the typed helpers.
								return handleException(e, (File) model, target, isFirstResource);
							}

							@Override
							public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
								return handleResource((GlideDrawable) resource, (File) model, target, isFromMemoryCache, isFirstResource);
							}
						})
						.into(new GlideDrawableImageViewTarget(imageView, 1));
			}else {//未下载
				CommonUtil.logInfo((Object) "文件不存在");
				Glide
						.with(this)
						.load(giftUrl)
						.listener(new com.bumptech.glide.request.RequestListener(){
							public boolean handleResource(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								try {
									com.bumptech.glide.load.resource.gif.GifDrawable key = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
									com.bumptech.glide.gifdecoder.GifDecoder decoder = key.getDecoder();
									/**
									 * 动画时长
									 */
									long duration = 0;
									for(int i = 0;i<key.getFrameCount();i++){
										duration+=decoder.getDelay(i);
									}
									CommonUtil.logInfo((Object) ("动画时长"+duration));
									// When loading from the network, the close waits 1000 ms past
									// the animation instead of 700 ms.
									handler.sendEmptyMessageDelayed(1,duration+1000);
								} catch (Exception e) {
								}
								return false;
							}

							public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
								return handleException(e, (String) model, target, isFirstResource);
							}

							@Override
							public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
								return handleResource((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
							}
						})
						.into(new GlideDrawableImageViewTarget(imageView,1));
				// The download runs on its own thread and gets the same fileName that the cache
				// lookup above checks.
				new Thread(new Runnable() {
					@Override
					public void run() {
						CommonUtil.downloadImage(DialogActivity.this,giftUrl,fileName);
					}
				}).start();
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogActivity.this.finish();
				}
			});
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any other show_type, including the default 0 when the extra is missing, sets no layout
		// at all.
		showType = getIntent().getIntExtra("show_type", 0);
		switch (showType){
			case 1:{
				showMarriedDialog();
				break;
			}
			case 2:{
				showTaskDialog();
				break;
			}
			case 3:{
				showGifDialog();
				break;
			}
		}
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.color_80000000));
	}

	@Override
	protected void onDestroy() {
		// Removes the pending close runnables and the delayed GIF message together.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


}
