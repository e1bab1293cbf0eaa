/*
 * Saves edited profile fields to the server in the background while a cancelable progress dialog
 * is shown. Only fields that were supplied are copied into the request. The birthday is converted
 * to a formatted date in the constructor. The dialog is dismissed on completion or cancellation
 * before the callback receives the result and any exception with code 26.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.UserFileParam;
import com.ixvodex.hissian.result.BaseData;

public class CommitUserInfoTask extends BaseTask {

	private String name;
	private String sex;
	private String birthday;
	private Short marriage;
	private Short vocation;
	private String province;
	private String city;
	private String homeProvince;
	private String homeCity;
	private String college;
	private String company;
	private String sign;
	private Exception exception;
	private Activity activity;
	private ProgressDialog progressDialog;
	private TaskCallback callback;
	public String logTag = "CommitUserInfoTask";
	private boolean debug = LogHelper.logEnabled;

	/**
	 * The headImg and gotoMatch arguments are accepted but never stored.
	 */
	@SuppressWarnings("unused")
	public CommitUserInfoTask(Activity context, TaskCallback callback,
			String name, String sex, Long birthday, Short marriage,
			Short vocation, String province, String city, String homeProvince,
			String homeCity, String college, String company, String headImg,
			boolean gotoMatch, String sign) {
		this.activity = context;
		this.callback = callback;
		this.sign = sign;
		this.name = name;
		this.sex = sex;
		this.marriage = marriage;
		this.vocation = vocation;
		this.province = province;
		this.city = city;
		this.homeProvince = homeProvince;
		this.homeCity = homeCity;
		this.college = college;
		this.company = company;
		try {
			// A birthday of 0 or less means no birthday. A null Long throws on unboxing and is
			// caught, which also leaves birthday null.
			if (birthday <= 0)
				this.birthday = null;
			else
				this.birthday = CommonUtil.formatDate(birthday);
		} catch (Exception e) {
			this.birthday = null;
		}

	}

	/**
	 * A new dialog replaces any previous one in the field. Because it is cancelable, the user can
	 * close it with back, but that does not cancel the task.
	 */
	private ProgressDialog showProgressDialog() {
		progressDialog = null;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在保存信息,请稍候...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * IllegalArgumentException is swallowed because dismiss can throw it when the dialog's window
	 * is no longer attached, for example after the activity has gone.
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

	protected BaseData commitUserInfo(Void... params) {
		BaseData result = null;
		try {
			ActionClient client = ActionClient.getInstance();
			UserFileParam param = new UserFileParam();
			// Each setter is called only for a non-null value, so fields the caller left null are
			// left unset in the request rather than sent as null.
			if (sign != null)
				param.setSign(sign);
			if (name != null)
				param.setName(name);
			if (sex != null)
				param.setSex(sex);
			// An empty birthday string is skipped too.
			if (birthday != null && !birthday.equals(""))
				param.setBirthday(birthday);
			if (marriage != null)
				param.setMarriage(marriage);
			if (vocation != null)
				param.setVocation(vocation);
			if (province != null)
				param.setProvince(province);
			if (city != null)
				param.setCity(city);
			if (homeProvince != null)
				param.setHomeProv(homeProvince);
			if (homeCity != null)
				param.setHomeCity(homeCity);
			if (college != null)
				param.setCollege(college);
			if (company != null)
				param.setCompany(company);
			result = client.getUserAction().editUserFile(param, null);
			// Returning from inside the try means the return below is reached only after an
			// exception, with result still null.
			return result;
		} catch (Exception e) {
			exception = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData) result);

	}

	protected void deliverResult(BaseData result) {
		// The dialog is closed before the callback. The callback is not null-checked, but any
		// exception it throws is caught and printed.
		dismissProgressDialog();
		try {
			callback.onResult(26, result, exception);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		return commitUserInfo((Void[]) params);
	}

	@Override
	protected void onPreExecute() {
		if (debug) {
			Log.d(logTag, "onPreExecute()");
		}
		// The dialog is shown before the background work starts, so it is on screen for the whole
		// request.
		showProgressDialog();

	}

	@Override
	protected void onCancelled() {
		dismissProgressDialog();
	}
}
