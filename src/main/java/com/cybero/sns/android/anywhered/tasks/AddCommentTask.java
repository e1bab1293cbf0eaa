/*
 * Uploads a local image and then posts a comment that carries the uploaded name, as a background
 * task. onPreExecute shows a cancelable progress dialog on the UI thread. doInBackground runs
 * addComment away from that thread, and any exception is stored in error rather than thrown.
 * onPostExecute dismisses the dialog and hands the result and the stored error to the callback
 * with code 68. The dialog field is shared by showProgress and dismissProgress, and cancelling the
 * task also dismisses it.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.CommentParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.FileData;

public class AddCommentTask extends BaseTask {

	private Context context;

	public String tag = "AddCommentTask";
	private TaskCallback callback;
	private boolean debug = LogHelper.logEnabled;
	private CommentParam param;
	private Exception error;
	private String filePath;

	private ProgressDialog progressDialog;

	public AddCommentTask(Context context, TaskCallback callback,
			CommentParam param, String filePath) {
		this.context = context;
		this.callback = callback;
		this.param = param;
		this.filePath = filePath;
	}

	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在提交");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * Setting the field to null after dismissing makes a second call a no-op, for example
	 * onCancelled followed by deliverResult. An IllegalArgumentException from dismiss is
	 * swallowed.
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
		showProgress();
	}

	/**
	 * The upload and the comment call share one try block, so a failed upload skips the comment,
	 * leaving result null and error set. If the upload returns no names, imgUrl stays null and the
	 * comment is still sent without an image.
	 */
	protected BaseData addComment(Void... params) {
		BaseData result = null;
		try {
			FileData fileDatas = ActionClient.getInstance().uploadFile("7",
					filePath, 0);
			String imgUrl = null;
			if (fileDatas != null && fileDatas.getNames() != null
					&& fileDatas.getNames().size() > 0) {
				imgUrl = fileDatas.getNames().get(0);
			}
			result = ActionClient.getInstance().getActivityAction()
					.addCommentV3(param, imgUrl);
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	/**
	 * The dialog is dismissed before the callback runs, so it closes even if the callback throws;
	 * such an exception is printed and not propagated.
	 */
	protected void deliverResult(BaseData result) {
		dismissProgress();
		if (callback != null) {
			try {
				callback.onResult(68, result,
						error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return addComment((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData) result);
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
	}

}
