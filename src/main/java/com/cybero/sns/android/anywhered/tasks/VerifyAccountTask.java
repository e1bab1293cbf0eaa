/*
 * Sends a verification code for the phone number or email saved in preferences. type 3 uses the
 * phone entry and type 4 the email entry; each is an array whose index 0 is the address and index
 * 1 a numeric id. The request always carries type 5. On a "success" reply, showResult shows a
 * toast and calls the listener with 76; otherwise it shows the server's description.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.CodeParam;
import com.ixvodex.hissian.result.BaseData;

/**
 * 异步：验证账户
 * 
 * 
 */
public class VerifyAccountTask extends BaseTask {
	private Activity activity;
	private Anywhered app;
	private TaskCallback listener;
	private int type;
	private String code;
	private Exception error;

	public VerifyAccountTask(Activity activity, String code, int type,
			TaskCallback listener) {
		this.activity = activity;
		this.app = (Anywhered) this.activity.getApplication();
		this.code = code;
		this.listener = listener;
		this.type = type;
	}

	protected BaseData verifyInBackground(Void... voids) {
		BaseData result = null;
		try {
			ActionClient client = ActionClient.getInstance();
			CodeParam params = new CodeParam();
			params.setCode(code);
			params.setType(5);
			// For any other type value, neither id nor phone is set before the call. A stored id
			// that is not numeric throws NumberFormatException, which is caught below and gives a
			// null result.
			if (type == 3) {
				params.setId(Integer.parseInt(PreferenceCacheHelper.getPhone(app)[1]));
				params.setPhone(PreferenceCacheHelper.getPhone(app)[0]);
			} else if (type == 4) {
				params.setId(Integer.parseInt(PreferenceCacheHelper.getEmail(app)[1]));
				// The email address goes into the same phone field that the phone branch uses.
				params.setPhone(PreferenceCacheHelper.getEmail(app)[0]);
			}
			result = client.getUserAction().verifyAccount(params);

		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	protected void showResult(BaseData result) {
		// With no listener or a null result, nothing is shown and the listener is not called.
		if (listener != null && result != null) {
			if (result.getResult() != null && result.getResult().equals("success")) {
				Toast.makeText(activity, "成功", Toast.LENGTH_SHORT).show();
				try {
					listener.onResult(76, result, error);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result.getDesc() != null) {
				Toast.makeText(activity, result.getDesc(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return verifyInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((BaseData) result);
	}
}
