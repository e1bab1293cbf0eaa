/*
 * Trims the app's cache directory in the background. It picks the external or internal cache root,
 * then walks it recursively. In each folder holding more than 500 visible files, it deletes the
 * oldest fifth by last-modified time. Errors are printed and the task returns null.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Application;
import android.os.Environment;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CacheCleanTask extends BaseTask {
	private Application application;

	public CacheCleanTask(Application application) {
		super();
		this.application = application;
	}

	protected Void cleanCache(Void... params) {
		try {
			String cachePath;
			String state = Environment.getExternalStorageState();
			// External cache is used when storage is mounted, or when it is built-in rather than
			// removable. Otherwise the app's internal cache dir is cleaned.
			if (state.equals(Environment.MEDIA_MOUNTED)
					|| !CommonUtil.isExternalStorageRemovable()) {
				cachePath = CommonUtil.getCacheDirectory(application).getPath();
			} else {
				cachePath = application.getCacheDir().getPath();
			}
			cleanDirectory(new File(cachePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void cleanDirectory(File dir) {
		if (dir != null) {
			// listFiles returns null for a non-directory or on an I/O error. That case is skipped
			// silently.
			File[] files = dir.listFiles();
			if (files != null) {
				List<File> cleanList = new ArrayList<File>();
				// Subfolders are cleaned first and are never counted. Each folder is judged only
				// on its own direct, non-hidden files, and hidden files are never deleted.
				for (File file : files) {
					if (file.isDirectory()) {
						cleanDirectory(file);
					} else {
						if (!file.isHidden()) {
							cleanList.add(file);
						}
					}
				}
				int fileSize = cleanList.size();
				// Example: 600 files sort oldest first and 600 / 5 = 120 are deleted. Exactly 500
				// files triggers nothing.
				if (fileSize > 500) {
					// oldest files first; the oldest fifth is deleted
					Collections.sort(cleanList, fileComparator);
					LogHelper.Logger2.debug(this, "===所在文件夹：文件数" + fileSize + " 路径"
							+ dir.getAbsolutePath());
					for (int i = 0; i < fileSize / 5; i++) {
						try {
							LogHelper.Logger2.debug(this, i + "删除文件"
									+ cleanList.get(i).getAbsolutePath());
							// The boolean from delete is ignored, so a file that cannot be removed
							// still counts toward the fifth.
							cleanList.get(i).delete();
						} catch (Exception e) {

						}
					}
				}
			}
		}
	}

	Comparator<File> fileComparator = new Comparator<File>() {

		@Override
		public int compare(File file1, File file2) {
			return compareByModified(file1, file2);
		}

		public int compareByModified(File file1, File file2) {
			// This orders files ascending by lastModified using comparisons, which avoids casting
			// the long difference to int. Equal times return 0.
			return file1.lastModified() > file2.lastModified() ? 1 : (file1
					.lastModified() < file2.lastModified() ? -1 : 0);
		}

	};

	@Override
	protected Object doInBackground(Object... params) {
		return cleanCache((Void[]) params);
	}
}
