/*
 * Re-uploads a video call record after a network failure. While the upload keeps returning null,
 * it schedules another attempt ten seconds later. Attempts are counted in a static field shared by
 * all instances, raised by each constructor and cleared only by resetRetryCount.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.os.Handler;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.HxCallParam;
import com.ixvodex.hissian.result.CallbackData;

/**
 * Description: 网络波动,重新请求接口保存用户通话记录
 */
public class RetryCallUploadTask extends BaseTask{
	
	private HxCallParam param;
	private boolean debug = LogHelper.logEnabled;
	/**
	 * Example: starting from 0, the first task makes the count 1. Failures at counts 1, 2 and 3
	 * each schedule a new task, and a failure at 4 stops, so four uploads run in all.
	 */
	public static int retryCount = 0;
	/**
	 * The Handler is created when the task is constructed, so delayed retries run on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();
	
	public RetryCallUploadTask(HxCallParam param) {
		this.param = param;
		retryCount++;
	}
	
	public static void resetRetryCount(){
		retryCount = 0;
	}

	protected CallbackData uploadCallVideoDetail(Void... params) {
		if (debug)
			Log.d("RetryCallUpLoadTask", "doInBackground...");
		CallbackData result = null;
		try {
			result = ActionClient.getInstance().getCallAction().hxCallVideoDetailUpload(param);
		} catch (Exception exc) {
			if (debug) {
				exc.printStackTrace();
				Anywhered.writeDebugLog(Log.getStackTraceString(exc));
			}
		}
		return result;
	}

	protected void deliverResult(CallbackData result) {
		super.onPostExecute(result);
		if (debug)
			Log.e("RetryCallUpLoadTask", "重试onPostExecute-result:" + result);
		if (result != null) {
			if (debug)
				ToastUtil.showToast(Anywhered.mContext, "重试成功!");
		} else {
			ToastUtil.showToast(Anywhered.mContext, "网络异常,请检查网络设置!");
			if (retryCount <= 3) {
				handler.postDelayed(new Runnable() {
				    @Override
				    public void run() {
				        new RetryCallUploadTask(param).executeN();
				    } 
				}, 10*1000);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return uploadCallVideoDetail((Void[]) arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((CallbackData) result);
	}
}
