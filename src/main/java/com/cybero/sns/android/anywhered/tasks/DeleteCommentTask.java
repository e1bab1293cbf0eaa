/*
 * Deletes a comment by id through the remote activity action and shows a cancelable spinner, built
 * on the given context, while the call runs. After the dialog is closed, the reply and any caught
 * exception go to the callback under TYPE_DEL_COMMENT. Cancelling closes the dialog without
 * calling back.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;

public class DeleteCommentTask extends BaseTask {
	private TaskCallback callback;
	private Context context;
	/**
	 * This boxed id is passed as-is to delComment.
	 */
	private Integer commentId;
	private ProgressDialog progressDialog;
	public String tag="DeleteCommentTask";
	private boolean debug =LogHelper.logEnabled;
	private Exception error;
	public DeleteCommentTask(Context context, TaskCallback callback,Integer commentId) {
		this.context = context;
		this.callback = callback;
		this.commentId = commentId;
	}

	private ProgressDialog showProgress() {
		progressDialog = null;
		// The dialog is built on whatever Context the constructor received.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在提交");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Nulling the field makes a later call a no-op, for example when dismiss runs from
				// both cancel and result paths.
				progressDialog=null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	protected BaseData doInBackground(Void... params) {
		BaseData result = null;
		try {
			result = ActionClient.getInstance().getActivityAction()
					.delComment(commentId);
		} catch (Exception e) {
			// On failure, result stays null and the exception is kept for notifyResult.
			error = e;
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground((Void[]) params);
	}

	@Override
	protected void onPreExecute() {
		if (debug)
			Log.d(tag, "onPreExecute()");
		showProgress();
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((BaseData) result);
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
	}

	protected void notifyResult(BaseData baseData) {
		dismissProgress();
		// With a null callback the result is dropped after the dialog closes.
		if(callback!=null)
			try {
				callback.onResult(TaskCallback.TYPE_DEL_COMMENT, baseData, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
