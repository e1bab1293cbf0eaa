/*
 * Unbinds one account id on the server and reports the outcome. The background step makes the call
 * and records any exception. showResult shows a success toast and calls the listener with 64 only
 * when the result string equals "success"; otherwise it shows the server's description, if there
 * is one.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;

/**
 * 异步：解绑定账户
 * 
 * 
 */
public class UnbindAccountTask extends BaseTask {
	private Activity activity;
	private TaskCallback listener;
	private Integer accountId;
	private Exception error;

	public UnbindAccountTask(Activity activity, Integer accountId,
			TaskCallback listener) {
		this.activity = activity;
		this.accountId = accountId;
		this.listener = listener;
	}

	protected BaseData unbindInBackground(Void... voids) {
		BaseData result = null;
		try {
			result = ActionClient.getInstance().getUserAction()
					.unbindAccount(accountId);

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
					listener.onResult(64, result, error);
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
		return unbindInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((BaseData) result);
	}
}
