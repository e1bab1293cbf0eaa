/*
 * Offers four buttons that each clear part of the app cache directory on a background
 * ClearCacheTask and report the outcome in a toast. Each button builds a list of paths under the
 * cache root and passes it to clearPaths. clearPaths first checks that some path still holds a
 * file, and it starts a new task only when the previous one has finished.
 */
package com.cybero.sns.android.anywhered;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.CustomizedTitleActivity;
import com.cybero.sns.android.anywhered.tasks.ClearCacheTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;

import java.io.File;

public class ClearLocalCacheActivity extends CustomizedTitleActivity {

	private ClearCacheTask clearTask;
	private String cachePath;
	SharedPreferences preferences;

	private TaskCallback callback = new TaskCallback() {

		@Override
		public void onResult(int taskCode, Object result, Exception e) {
			// Only results tagged with task code 17 are handled, and the result is read as a
			// Boolean that says whether cleaning succeeded.
			if (taskCode == 17) {
				boolean isClean = (Boolean) result;
				if (isClean) {
					Toast.makeText(ClearLocalCacheActivity.this, "清理缓存成功", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(ClearLocalCacheActivity.this, "清理缓存失败", Toast.LENGTH_SHORT).show();
				}

			}
		}
	};

	@Override
	protected View inflateLayout() {
		return mInflater.inflate(R.layout.clear_local_cache_activity, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("清理缓存");

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Root for all the paths below; for example, the chat picture button clears
		// cachePath/chat/picture.
		cachePath = CommonUtil.getCacheDirectory(this).getAbsolutePath();
		
		findViewById(R.id.ClearAll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing everything passes just the cache root, whose subfolders include the
				// ones the other buttons target.
				clearPaths(new String[] {cachePath});
			}
		});

		findViewById(R.id.ClearCommonImage).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtil.isTaskFinished(clearTask))
				{
					String images = cachePath + File.separator + "images";
					String http = cachePath + File.separator + "http";
					// Common images span two folders, images and http, and clearPaths treats them
					// as one request.
					clearPaths(new String[]{images, http});
				}
			}
		});

		findViewById(R.id.ClearChatImage).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String chat = cachePath + File.separator + "chat" + File.separator + "picture";
				clearPaths(new String[] { chat });
			}
		});
		findViewById(R.id.ClearChatVoice).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String chat = cachePath + File.separator + "chat" + File.separator + "voice";
				clearPaths(new String[] { chat });
			}
		});
	}

	private void clearPaths(String[] paths)
	{
		// Becomes true as soon as one path has any file, so the loop stops at the first non-empty
		// path.
		boolean available = false;
		for (String path : paths)
		{
			File file = new File(path);
			if (CommonUtil.hasAnyFile(file.getAbsolutePath()))
			{
				available=true;
				break;
			}
		}
		if (!available)
		{
			Toast.makeText(ClearLocalCacheActivity.this, "已经没有缓存了", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A click while a clear is still running is dropped without a message, although the path
		// check above still runs and may show the empty-cache toast.
		if (CommonUtil.isTaskFinished(clearTask)) {
			clearTask = new ClearCacheTask(this, paths, callback);
			clearTask.executeN();
		}
	}
}
