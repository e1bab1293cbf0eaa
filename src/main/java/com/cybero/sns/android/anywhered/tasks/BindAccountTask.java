/*
 * Binds a phone account on the server. The background step builds a CodeParam from the phone, the
 * verification code, the switch-on-call setting and an optional password, then calls bindAccount.
 * On the UI thread, only a "success" result shows a toast and reaches the callback under code 63.
 * Any other response shows the server's desc text if there is one. A null result, which is what a
 * thrown request leaves, does nothing at all.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.CodeParam;
import com.ixvodex.hissian.result.BaseData;

public class BindAccountTask extends BaseTask {
	private String phone;
	private String code;
	private String password;
	private Activity activity;

	private TaskCallback callback;
	private Exception error;
    private Integer switchOnCall;
	public BindAccountTask(Activity activity, String phone, String code, Integer switchOnCall_, String password,
			TaskCallback callback) {
		this.activity = activity;
		this.phone = phone;
		this.code = code;
		this.password = password;
		this.callback = callback;
        switchOnCall = switchOnCall_;
	}

	protected BaseData requestInBackground(Void... arg0) {
		BaseData rs = null;
		try {
			ActionClient actionClient = ActionClient.getInstance();
			CodeParam code1 = new CodeParam();
			code1.setPhone(phone);
			code1.setCode(code);
            code1.setSwitchOnCallSetting(switchOnCall);
			// A null password leaves that field unset on CodeParam, so the bind request goes out
			// without one.
			if (password != null) {
				code1.setPassword(password);
			}
			rs = actionClient.getUserAction().bindAccount(code1);

		} catch (Exception e) {
			rs = null;
			error = e;
		}
		return rs;
	}

	protected void deliverResult(BaseData result) {
		// When the request threw, result is null, so neither a toast nor the callback happens and
		// error is not reported.
		if (callback != null && result != null) {
			if (result.getResult() != null && result.getResult().equals("success")) {
				Toast.makeText(activity, "成功", Toast.LENGTH_SHORT).show();
				try {
					callback.onResult(63, result, error);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (result.getDesc() != null) {
					Toast.makeText(activity, result.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestInBackground((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData)result);
	}

}
