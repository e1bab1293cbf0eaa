/*
 * Changes the account password on the server behind a progress dialog and, on a successful reply,
 * saves the new password locally for the current user id. An empty old password marks the
 * first-password case: the old value is left out of the request, and after success the stored user
 * type is set to 1. The constructor builds the request once; doInBackground sends it and updates
 * preferences, and onPostExecute or onCancelled dismisses the dialog.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.PasswordParam;
import com.ixvodex.hissian.result.BaseData;

public class ChangePassWdTask extends BaseTask<Void, Void, BaseData> {

	public String tag = "ChangePassWdTask";
	private boolean debug = LogHelper.debugEnabled;
	private TaskCallback callback;
	private ProgressDialog progressDialog;
	private Exception error;
	private Activity activity;
	private PasswordParam param;
	/**
	 * Kept beside param so doInBackground can pick its branch by the same emptiness test the
	 * constructor used.
	 */
	private String oldPassword ="";
	
	public ChangePassWdTask(Activity activity,TaskCallback callback,String oldPassword,String password) {
		super();
		this.activity = activity;
		this.callback = callback;
		this.oldPassword = oldPassword;
		this.param = new PasswordParam();
		if(!TextUtils.isEmpty(oldPassword))
		{
			param.setOldpwd(oldPassword);
		}
		param.setPassword(password);
	}

	/**
	 * 显示等待对话框
	 */
	private ProgressDialog showProgressDialog() {
		progressDialog = null;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在修改");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();

		return progressDialog;
	}
	
	/**
	 * 取消对话框
	 */
	private void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}

	
	@Override
	protected BaseData doInBackground(Void... arg0) {
		BaseData result = null;
		try {
			result = ActionClient.getInstance().getUserAction().changePassword(param);
			
			// Preferences change only on an exact "success" result; any other reply, or an
			// exception, leaves the stored account untouched.
			if(result != null && "success".equals(result.getResult())){
				if(!TextUtils.isEmpty(oldPassword)){
					PreferenceCacheHelper.saveAccount(activity, PreferenceCacheHelper.getUserId(activity)+"",param.getPassword(), null);
				}else {
					// No old password: the account gets its first password
					PreferenceCacheHelper.saveAccount(activity, PreferenceCacheHelper.getUserId(activity)+"", param.getPassword(), null);
					PreferenceCacheHelper.setUserType(activity, 1);
				}
			}
		} catch (Exception e) {
			// Failures are logged only when debug is on, then kept in error for the callback.
			if (debug) Log.d(tag, "Exception doing register", e);
			error = e;
		}
		
		return result;
	}

	@Override
	protected void onPreExecute() {
		if (debug) Log.d(tag, "onPreExecute()");
		showProgressDialog() ;
	}

	@Override
	protected void onPostExecute(BaseData result) {
		dismissProgressDialog();
		
		try {
			callback.onResult(33, result, error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCancelled() {
		dismissProgressDialog();
	}
}
