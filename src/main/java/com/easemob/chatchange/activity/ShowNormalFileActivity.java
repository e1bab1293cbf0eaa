/*
 * Downloads the file of a chat file message body passed as "msgbody" into its local path, shows
 * the download progress, then opens the file and closes the activity. A non-empty secret is sent
 * as a "share-secret" header. The download reports through EMCallBack, and each callback posts its
 * UI work through runOnUiThread.
 */
package com.easemob.chatchange.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.ixvodex.android.secret.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends MyFragmentActivity {

	private File file;
	private ProgressBar progressBar;

	@Override
	protected void inflateLayout() {
		addContentView(R.layout.activity_show_file);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		EMFileMessageBody extra = getIntent().getParcelableExtra("msgbody");
		String localUrl = extra.getLocalUrl();
		// Kept in a field so the callbacks can open the file on success or remove it on error.
		file = new File(localUrl);
		Map<String, String> headers = new HashMap<String, String>();
		if(!TextUtils.isEmpty(extra.getSecret())){
			headers.put("share-secret", extra.getSecret());
		}
		EMClient.getInstance().chatManager().downloadFile(extra.getRemoteUrl(), extra.getLocalUrl(), headers, new EMCallBack() {
			@Override
			public void onSuccess() {
				ShowNormalFileActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						FileUtils.openFile(file, ShowNormalFileActivity.this);
						// The activity closes once the file has been handed to FileUtils.openFile.
						finish();
					}
				});
			}

			@Override
			public void onProgress(final int progress, String status) {
				ShowNormalFileActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						// The progress value from the callback is passed to the bar as it is.
						progressBar.setProgress(progress);
					}
				});
			}
			
			@Override
			public void onError(int code, final String message) {
				ShowNormalFileActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						// A partial download is deleted so no broken file stays at the local path.
						if (file != null && file.exists() && file.isFile())
							file.delete();
						String strContent = getResources().getString(R.string.Failed_to_download_file);
						// The error message from the callback is appended to the localized failure
						// text.
						Toast.makeText(ShowNormalFileActivity.this, strContent + message, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		});
	}
}
