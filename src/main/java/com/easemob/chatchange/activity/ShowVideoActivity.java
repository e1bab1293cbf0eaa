/*
 * Plays the video of a chat message by handing a local file path to VideoPlayerActivity,
 * downloading the file first through the chat manager when it is not already on the device. While
 * the download runs, this screen shows a spinner and the percentage. Download callbacks post their
 * UI work back to the main thread, and every path ends by closing this screen.
 */
package com.easemob.chatchange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.VideoPlayerActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the video of a chat message: a video already on this device goes straight to the
 * player; otherwise it is downloaded first ("remotepath" to "localpath", with the "secret"),
 * showing the progress. The "message" goes along to the player for the paid-video check.
 */
public class ShowVideoActivity extends Activity {

	/**
	 * Starts as the "localpath" extra and may be filled in by downloadVideo; it is the target of
	 * the download and is deleted if the download fails.
	 */
	private String localFilePath;
	private EMMessage message;
	private TextView mProgressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(this));
		mProgressText = new TextView(this);
		layout.addView(mProgressText);
		setContentView(layout);

		message = getIntent().getParcelableExtra("message");
		localFilePath = getIntent().getStringExtra("localpath");
		String remotepath = getIntent().getStringExtra("remotepath");
		String secret = getIntent().getStringExtra("secret");
		// A path that is given but whose file is missing is not played; it falls through and is
		// reused as the download target.
		if (localFilePath != null && new File(localFilePath).exists()) {
			showLocalVideo(localFilePath);
		} else if (!TextUtils.isEmpty(remotepath) && !remotepath.equals("null")) {
			Map<String, String> maps = new HashMap<String, String>();
			if (!TextUtils.isEmpty(secret)) {
				// The secret is sent as a "share-secret" header only when one was passed.
				maps.put("share-secret", secret);
			}
			downloadVideo(remotepath, maps);
		} else {
			finish();
		}
	}

	private void showLocalVideo(String localPath) {
		Intent intent = new Intent(this, VideoPlayerActivity.class);
		intent.putExtra("uri", localPath);
		intent.putExtra("message", message);
		startActivity(intent);
		// Finishing here means that backing out of the player skips this spinner screen.
		finish();
	}

	private void downloadVideo(String remoteUrl, Map<String, String> header) {
		if (TextUtils.isEmpty(localFilePath)) {
			// With a remote path ending in "a/b/clip", the file becomes "<filesDir>/video/clip".
			localFilePath = getFilesDir() + "/video/" + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		}
		EMClient.getInstance().chatManager().downloadFile(remoteUrl, localFilePath, header, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showLocalVideo(localFilePath);
					}
				});
			}

			@Override
			public void onProgress(final int progress, String status) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressText.setText(progress + "%");
					}
				});
			}

			@Override
			public void onError(int error, String msg) {
				// The partial file is removed because onCreate plays any file that exists at
				// localFilePath, so a truncated download would be taken as a finished video next
				// time.
				File file = new File(localFilePath);
				if (file.exists()) {
					file.delete();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ShowVideoActivity.this, "视频下载失败", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		});
	}
}
