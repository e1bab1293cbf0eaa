/*
 * Reports a microblog usage record to the server in the background. It passes the result and any
 * stored exception to the callback with code 186. The stack trace of a failure is printed only
 * when logging is enabled.
 */
package com.cybero.sns.android.anywhered.tasks;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.WeiboParam;
import com.ixvodex.hissian.result.BaseData;

public class WeiboUsedTask extends BaseTask {
	private TaskCallback callback;
	private WeiboParam param;
	private Exception exception;

	/**
	 * 
	 * @param param
	 *            微博相关参数
	 * @param callback
	 *            任务状态回调
	 */
	public WeiboUsedTask(WeiboParam param, TaskCallback callback) {
		super();
		this.param = param;
		this.callback = callback;
	}

	protected BaseData weiboUsed2(Void... params) {
		BaseData result = null;
		try {
			result = ActionClient.getInstance().getWeiboAction()
					.weiboUsed(param);
		} catch (Exception e) {
			// The exception is kept so the callback receives it next to the null result.
			exception = e;
			if (LogHelper.logEnabled)
				e.printStackTrace();
		}
		return result;
	}

	protected void deliverResult(BaseData result) {
		// The base post-execute runs before the callback. A missing callback then drops the
		// result.
		super.onPostExecute(result);
		if (callback != null) {
			try {
				// Exceptions from the callback are printed and not rethrown.
				callback.onResult(186, result, exception);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return weiboUsed2((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData) result);
	}

}
