/*
 * Unbinds a third-party account of the kind named by type, "tencent" or "weixin", and updates the
 * binding stored on the device. The stored arrays are read from preferences at construction, and
 * the background step sends element 0 as the weibo id. On a "success" reply, handleResult sets
 * element 1 to "0", writes the array back, sets the matching share setting to "0" and calls the
 * listener with 56 and the array. The dialog shown in onPreExecute is dismissed first in
 * handleResult.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.WeiboParam;
import com.ixvodex.hissian.result.BaseData;

public class UnbindWeiboTask extends BaseTask {
	private final boolean debug = LogHelper.logEnabled;
	private Activity activity;
	private Anywhered app;
	private TaskCallback listener;
	private BaseData result;
	private ProgressDialog progressDialog;
	private String type;
	private Exception error;
	private String[] tencentInfo;
	private String[] weixinInfo;

	public UnbindWeiboTask(String type, Activity activity, TaskCallback listener) {
		this.type = type;
		this.activity = activity;
		this.app = (Anywhered) this.activity.getApplication();
		this.listener = listener;
		// Either array may be null when nothing is stored. Index 0 is sent as the id, and index 1
		// is overwritten with "0" on success.
		tencentInfo = PreferenceCacheHelper.getTencent(app);
		weixinInfo = PreferenceCacheHelper.getWeixin(app);
	}

	protected BaseData unbindInBackground(Void... voids) {
		if (debug) {
			Log.d("UnBingLoginTask", "doInBackground()");
		}
		try {
			WeiboParam params = new WeiboParam();
			// Only the weixin branch sets weibo type 4. For any other type, or a missing array,
			// the params carry no id and the request is still sent.
			if (type.equals("tencent") && tencentInfo != null) {
				params.setWeiboId(tencentInfo[0]);
			} else if (type.equals("weixin") && weixinInfo != null) {
				params.setWeiboType(4);
				params.setWeiboId(weixinInfo[0]);
			}
			result = ActionClient.getInstance().getWeiboAction()
					.weiboUnbinding(params);
		} catch (Exception e) {
			// The exception is only printed. The field result is then returned, and it is null if
			// it was never assigned.
			e.printStackTrace();
		}
		return result;
	}

	protected void handleResult(final BaseData result) {
		progressDialog.dismiss();
		if (result != null) {
			if (result.getResult() != null && result.getResult().equals("success")) {
				try {
					if (type.equals("tencent")) {
						if (tencentInfo == null) {
							// With nothing stored, a new two-element array is made so that index 1
							// can still be set to "0"; index 0 stays null.
							tencentInfo = new String[2];
							tencentInfo[1] = "0";
						} else {
							tencentInfo[1] = "0";
						}
						PreferenceCacheHelper.setTencent(activity, tencentInfo);
						app.setShareToQzone("0");
						listener.onResult(56, tencentInfo, error);
					} else if (type.equals("weixin")) {
						if (weixinInfo == null) {
							weixinInfo = new String[2];
							weixinInfo[1] = "0";
						} else {
							weixinInfo[1] = "0";
						}
						PreferenceCacheHelper.setWeixin(activity, weixinInfo);
						app.setShareToQQweibo("0");
						listener.onResult(56, weixinInfo, error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(activity, result.getDesc(), Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected Object doInBackground(Object[] params) {
		return unbindInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((BaseData) result);
	}

	@Override
	protected void onPreExecute() {
		if (debug) {
			Log.d("UnBingLoginTask", "onPreExecute()");
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在解除绑定");
		progressDialog.show();
	}
}
