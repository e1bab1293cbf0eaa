/*
 * Fetches one page of comments on a share in the background. The share id and the caller's offset
 * go into the request, with a limit of 20. The status-and-list pair, or null plus the stored
 * exception on failure, goes to the callback with code 67.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.ShareParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CommentData;
import com.ixvodex.hissian.result.Pair;

import java.util.List;

public class CommentListTask extends BaseTask {
	public String logTag = "CommentListTask";
	private boolean debug = LogHelper.logEnabled;
	private int offset = 0;
	private TaskCallback callback;
	private Integer shareId;
	private Exception exception;

	public CommentListTask(TaskCallback callback, Integer shareId,
			int offset) {
		this.callback = callback;
		this.shareId = shareId;
		this.offset = offset;
	}

	protected void deliverResult(
			Pair<BaseData, List<CommentData>> result) {
		if (callback != null) {
			try {
				// Exceptions thrown by the callback are printed and not rethrown.
				callback.onResult(67, result, exception);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onPreExecute() {
		if (debug) {
			Log.d(logTag, "onPreExecute()");
		}
	}

	protected Pair<BaseData, List<CommentData>> fetchComments(
			Void... params) {
		Pair<BaseData, List<CommentData>> result = null;
		try {
			ShareParam param = new ShareParam();
			param.setShareId(shareId);
			// The action type is fixed to "share", so this task lists comments on shares only.
			param.setActType("share");
			// The offset is sent as the first item to fetch, and each request asks for at most 20
			// items from there.
			param.setFirst(offset);
			param.setLimit(20);
			result = ActionClient.getInstance().getActivityAction().actComments(param);
		} catch (Exception e) {
			// On failure result stays null and the exception is kept for deliverResult.
			exception = e;
		}
		return result;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return fetchComments((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Pair<BaseData, List<CommentData>>) result);
	}

}
