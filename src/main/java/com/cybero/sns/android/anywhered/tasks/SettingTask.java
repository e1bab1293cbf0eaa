/*
 * Sends the user's friend-acceptance, matching-window and message-receiving settings to the server
 * in the background. On a "success" answer it caches the returned settings and applies the silent
 * time. It then reports success or failure to a result listener with code 12. A null answer or an
 * exception reaches no listener at all.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Context;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.SettingParam;
import com.ixvodex.hissian.result.SettingData;

public class SettingTask extends BaseTask {

	/**
	 * The request is created with the field and filled in the constructor, so each task instance
	 * sends one fixed set of values.
	 */
	private SettingParam param = new SettingParam();
	private TaskResultListener callback;
	private Context context;

	/**
	 * 
	 * @param context
	 *            当前上下文
	 * @param friendType
	 *            好友同意类型
	 * @param pings
	 *            不被匹配
	 * @param matchStartTime
	 *            匹配开始时间
	 * @param matchEndTime
	 *            匹配结束时间
	 * @param receiveMsg
	 *            是否接收消息
	 * @param callback
	 *            任务状态回调
	 */
	public SettingTask(Context context, Integer friendType, Integer pings,
			Integer matchStartTime, Integer matchEndTime, Integer receiveMsg,
			TaskResultListener callback) {
		param.setFrdType(friendType);
		param.setPings(pings);
		param.setPingStart(matchStartTime);
		param.setPingEnd(matchEndTime);
		param.setRecvMsg(receiveMsg);
		this.callback = callback;
		this.context = context;
	}

	protected SettingData saveSetting(Void... params) {
		SettingData result = null;
		try {
			// The returned object is cast to SettingData. A failed cast is caught below like any
			// other error and becomes null.
			result = (SettingData) ActionClient.getInstance().getBlackSettingAction()
					.addSetting(param);
			// Local caching and the silent-time update happen only when the result string equals
			// "success". Otherwise the server's answer is returned unapplied.
			if (result != null && "success".equals(result.getResult())) {
				PreferenceCacheHelper.setSettingInfo(context, result);
				Anywhered.setSilentTime(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	protected void deliverResult(SettingData result) {
		// A null result, whether from an exception or an empty answer, and a missing listener both
		// end delivery with no callback.
		if (result == null || callback == null)
			return;
		// Any result string other than "success", including null, goes to onFailure with the whole
		// result.
		if ("success".equals(result.getResult()))
			callback.onSuccess(12, result);
		else
			callback.onFailure(12, result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return saveSetting((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((SettingData) result);
	}

}
