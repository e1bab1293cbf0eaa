/*
 * Asks the server in the background whether an update exists for this app's package, channel and
 * given version. It then passes the returned status-and-update pair to the callback. A failed
 * request is only logged, so the callback gets a null result and never an exception object.
 */
package com.cybero.sns.android.anywhered.tasks;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.AppUpdateParam;
import com.ixvodex.hissian.result.AppUpdateData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;

public class AppUpdateTask extends BaseTask {
	public String version;
	public TaskCallback callback;

	public AppUpdateTask(String version, TaskCallback callback) {
		super();
		this.version = version;
		this.callback = callback;
	}

	/**
	 * This builds the request from the package name, channel and caller-supplied version. Any
	 * exception, including from ActionClient, leaves result null.
	 */
	protected Pair<BaseData, AppUpdateData> checkAppUpdate2(Void... params) {
		Pair<BaseData, AppUpdateData> result = null;
		try {
			AppUpdateParam param = new AppUpdateParam();
			param.setAppPkgName(Anywhered.PACKAGE_NAME);
			param.setChnNo(Anywhered.MCHANNEL);
			param.setVersion(version);
			result = ActionClient.getInstance().getBlackSettingAction()
					.checkAppUpdate(param);
		} catch (Exception e) {
			if (LogHelper.logEnabled && e != null) {
				Anywhered.writeDebugLog(e.toString());
			}
		}
		return result;
	}

	protected void deliverResult(Pair<BaseData, AppUpdateData> result) {
		// With no callback the result is simply dropped. Exceptions thrown by the callback are
		// printed and go no further.
		if (callback != null) {
			try {
				// Code 180 identifies this task to a shared callback. The exception argument is
				// always null here because checkAppUpdate2 does not keep the exception.
				callback.onResult(180, result, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return checkAppUpdate2((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Pair<BaseData, AppUpdateData>) result);
	}

}
