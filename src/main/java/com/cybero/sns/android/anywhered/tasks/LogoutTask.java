/*
 * Logs the user out in the background and then leaves the logged-in screens. logout3 clears local
 * data and calls changUDPserves before asking the server to log out. onLogoutResult treats only
 * the reply "success" as done: it closes the settings screen, sends the user toward login, stops
 * PushService and finishes the open activities; otherwise it shows a failure toast. The progress
 * dialog is shown and dismissed only when an activity was given.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LoginAndRegisterActivity;
import com.cybero.sns.android.anywhered.SettingActivty;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ProgressHelper;
import com.cybero.sns.android.anywhered.util.PushService;
import com.cybero.sns.android.rpc.ActionClient;

/**
 * 异步注销
 */
public class LogoutTask extends BaseTask {

	private Anywhered application;
	private Activity activity;

	public LogoutTask(Anywhered application, Activity activity) {
		this.application = application;
		this.activity = activity;
	}

	protected String logout3(Void... params) {

		String result = null;

		// Local data is cleared before the server call, so it is gone even if the request throws.
		// Any exception is printed and gives a null result, which leads to the failure toast.
		try {
			application.clearLocalData();
			application.changUDPserves();

			result = ActionClient.getInstance().getUserAction().logout();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	protected void onLogoutResult(String result) {
		if (activity != null)
			ProgressHelper.dismiss();
		if (result != null && "success".equals(result)) {
			SettingActivty instance = SettingActivty.getInstance();

			if (instance != null) {
				instance.finish();
			}

			// Without an activity the screens are started from the application context, which
			// needs FLAG_ACTIVITY_NEW_TASK. The login screen gets SHOW_LOGIN true only when the
			// saved account name is non-empty.
			if (activity != null) {
				DialogHelper.checkLoginAndRedirect(activity);
			} else {

				Intent intent = new Intent(application,
						SlidingFragmentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				application.startActivity(intent);

				// 打开登录界面

				String[] accountInfo = PreferenceCacheHelper
						.getAccount(application);
				if (accountInfo != null
						&& !TextUtils.isEmpty(accountInfo[0])) {
					Intent loginIntent = new Intent(application,
							LoginAndRegisterActivity.class);
					loginIntent.putExtra("SHOW_LOGIN", true);
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					application.startActivity(loginIntent);
				} else {
					Intent loginIntent = new Intent(application,
							LoginAndRegisterActivity.class);
					loginIntent.putExtra("SHOW_LOGIN", false);
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					application.startActivity(loginIntent);
				}

			}

			Intent intent = new Intent(application, PushService.class);
			application.stopService(intent);
			// 销毁当前activity
			if (activity != null) {
				activity.finish();
			}

			// The main sliding activity is finished last in the success path, whether or not an
			// activity was given.
			SlidingFragmentActivity acitityInstance = SlidingFragmentActivity
					.getInstance();
			if (acitityInstance != null) {
				acitityInstance.finish();
			}
		} else {

			Toast.makeText(application, "退出登录失败", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected Object doInBackground(Object[] params) {
		return logout3((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onLogoutResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null)
			ProgressHelper.show(activity, "正在登出，请稍候...");
	}
}
