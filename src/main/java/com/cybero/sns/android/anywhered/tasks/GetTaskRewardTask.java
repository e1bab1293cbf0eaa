/*
 * Claims rewards for a map of task ids and shows a spinner that touches outside it do not close.
 * The remote reply is a pair of a BaseData and a string-to-long map. It goes to the four-argument
 * callback together with the caller's rewardType under TYPE_GET_TASK_REWARD, along with any caught
 * exception.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;

import java.util.Map;

public class GetTaskRewardTask extends BaseTask {
	private TaskCallback callback;
	private Activity activity;
	private Map<String, Integer> taskIds;
	private ProgressDialog progressDialog;
	private Exception error;
	/**
	 * This value is not sent to the server; it is only echoed back to the callback as the extra
	 * argument.
	 */
	private int rewardType;
	public GetTaskRewardTask(Activity activity, TaskCallback callback,Map<String, Integer> taskIds,int rewardType) {
		this.activity = activity;
		this.callback = callback;
		this.taskIds = taskIds;
		this.rewardType=rewardType;
	}

	private ProgressDialog showProgress() {
		progressDialog = null;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("领取中...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Showing is skipped while the activity is finishing, but the field still holds the new
		// dialog.
		if(!activity.isFinishing()){
		    progressDialog.show();
		}
		return progressDialog;
	}

	private void dismissProgress() {
		try {
			// While the activity is finishing, the dialog is neither dismissed nor cleared.
			if (progressDialog != null&&!activity.isFinishing()) {
				progressDialog.dismiss();
				progressDialog=null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	protected Pair<BaseData, Map<String, Long>> doInBackground(Void... params) {
		Pair<BaseData, Map<String, Long>> pair = null;
		try {
			pair = ActionClient.getInstance().getTaskAction().getTaskReward(taskIds);
		} catch (Exception e) {
			error = e;
		}
		return pair;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doInBackground((Void[]) params);
	}

	@Override
	protected void onPreExecute() {
		showProgress();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Pair<BaseData, Map<String, Long>>) result);
	}

	@Override
	protected void onCancelled() {
		dismissProgress();
	}

	protected void notifyResult(Pair<BaseData, Map<String, Long>> pair) {
		dismissProgress();
		if(callback!=null)
			try {
				// This uses the four-argument overload, whose default body does nothing. A
				// listener that overrides only the three-argument form never hears about this
				// task.
				callback.onResult(TaskCallback.TYPE_GET_TASK_REWARD, rewardType,pair, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
