/*
 * Sends a verification code together with a device description to the server in the background.
 * Only when the server answers "failure" does it broadcast a local fail intent. A success, an
 * empty answer, a null answer or a thrown exception produces no broadcast and no other signal.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.EncryptParam;
import com.ixvodex.hissian.result.BaseData;

public class CheckMeTask extends BaseTask {

	private SlidingFragmentActivity activity;
	private String code;
	private LocalBroadcastManager broadcastManager;
	public String logTag = "CheckMeTask";
	private boolean debug = LogHelper.logEnabled;

	public CheckMeTask(SlidingFragmentActivity activity, String code) {
		super();
		this.activity = activity;
		this.code = code;
		// The local broadcast manager is taken from the activity in the constructor, so it is
		// ready before deliverResult runs.
		broadcastManager = LocalBroadcastManager.getInstance(activity);
	}

	protected BaseData verifySoft2(Void... params) {
		BaseData code_result = null;
		try {
			// Example: a device whose model is X, on API level 19 with release 4.4.2, is described
			// as X_19_4.4.2.
			String model = Build.MODEL + "_"
					+ Build.VERSION.SDK + "_"
					+ Build.VERSION.RELEASE;
			EncryptParam param = new EncryptParam();
			param.setCode(code);
			param.setMobile(model);
			code_result = ActionClient.getInstance().getUserAction()
					.verifySoft(param);
		} catch (Exception e) {
			// On any error code_result stays null, which deliverResult treats as nothing to
			// report.
			e.printStackTrace();
		}
		return code_result;
	}

	protected void deliverResult(BaseData result) {
		Intent intent = null;
		// A null result, a null result string or an empty string are all ignored. Among the
		// remaining values, only an exact "failure" is acted on.
		if (result != null && result.getResult() != null
				&& !result.getResult().equals("")) {
			if (result.getResult().equals("failure")) {
				intent = new Intent(Anywhered.INTENT_ACTION_CHECKMECODE_FAIL);
				broadcastManager.sendBroadcast(intent);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		if (debug) {
			Log.d(logTag, "onPreExecute()");
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return verifySoft2((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData) result);

	}

	@Override
	protected void onCancelled() {
	}
}
