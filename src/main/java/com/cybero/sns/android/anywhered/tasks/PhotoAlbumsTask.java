/*
 * Loads a user's photo list in the background and delivers it with code 24, with an optional
 * progress dialog. Both constructors resolve an Activity to use as the dialog's context. The
 * showProgress flag decides whether onPreExecute shows the dialog and whether deliverResult
 * dismisses it. onCancelled dismisses it regardless, which does nothing when no dialog exists
 * because dismissProgress skips a null field.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.AlbumData;

/**
 * 相册任务，用于获取用户相片列表
 * 
 * @category com.cybero.sns.android.anywhered.tasks
 */
public class PhotoAlbumsTask extends BaseTask {

	private Activity activity;

	public String tag = "PhotoAlbumsTask";
	private TaskCallback callback;
	private boolean debug = LogHelper.logEnabled;
	private Integer userId;
	private Exception error;

	private ProgressDialog progressDialog;
	private Fragment fragment;
	/**
	 * The default of true is always replaced by the constructor argument.
	 */
	private boolean showProgress = true;

	public PhotoAlbumsTask(Activity activity, TaskCallback callback,
			Integer userId, boolean showProgress) {
		this.activity = activity;
		this.callback = callback;
		this.userId = userId;
		this.showProgress = showProgress;
	}

	/**
	 * The activity is taken from the fragment here, at construction, and not when the task runs.
	 * This means the fragment should already be attached when this constructor is called.
	 */
	public PhotoAlbumsTask(Fragment fragment,
			TaskCallback callback, Integer userId, boolean showProgress) {
		this.fragment = fragment;
		this.activity = this.fragment.getActivity();
		this.callback = callback;
		this.userId = userId;
		this.showProgress = showProgress;
	}

	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在获取相册");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * Clearing the field after dismissing means a second call is a no-op. An
	 * IllegalArgumentException from dismiss is ignored.
	 */
	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onPreExecute() {
		if (debug) {
			Log.d(tag, "onPreExecute()");
		}
		if (showProgress)
			showProgress();
	}

	/**
	 * Both branches make the same call, and a null userId is passed through as null. A failure
	 * leaves result null and stores the exception in error.
	 */
	protected AlbumData loadAlbums(Void... params) {
		AlbumData result = null;
		try {
			if (userId == null) {
				result = ActionClient.getInstance().getAlbumAction()
						.userPhotos(null);
			} else {
				result = ActionClient.getInstance().getAlbumAction()
						.userPhotos(userId);
			}
		} catch (Exception e) {
			this.error = e;
		}
		return result;
	}

	/**
	 * When showProgress is false, no dialog was created, so skipping the dismissal changes
	 * nothing. Any exception from the callback is printed rather than propagated.
	 */
	protected void deliverResult(AlbumData result) {
		if (showProgress)
			dismissProgress();
		try {
			callback.onResult(24, result,
					error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadAlbums((Void[]) params);
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((AlbumData) result);
	}
}
