/*
 * Logs a user in on a background thread and, when the reply carries a user, stores the account,
 * settings, fees and reminder flags locally and binds the push alias to the user id. onPreExecute
 * shows a cancelable progress dialog, doInBackground runs doLogin, and onPostExecute dismisses the
 * dialog and reports to the callback with code 22; onCancelled only dismisses it. doLogin records
 * exceptions in lastError instead of throwing, so the callback can receive a non-null result
 * together with an error.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UuidGenerator;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.exception.BaseException;
import com.ixvodex.hissian.params.LoginParam;
import com.ixvodex.hissian.params.PhoneParam;
import com.ixvodex.hissian.result.AccountData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.LoginData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.SettingData;
import com.ixvodex.hissian.result.UserData;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.ArrayList;
import java.util.List;

public class LoginTask2 extends BaseTask {
	private Activity activity;
	private TaskCallback callback;
	private LoginParam loginParam;
	/**
	 * Set by doLogin and read by onLoginResult; it holds the last exception caught during login,
	 * including the BaseException raised for a reply that is not "success".
	 */
	private Exception lastError;
	private ProgressDialog progressDialog;
	private PushAgent pushAgent;

	public String logTag = "LoginTask";
	private boolean debugLog = LogHelper.logEnabled;

	private boolean keepSignedIn;// 是否保存

	public LoginTask2(Activity activity, TaskCallback callback, String account,
			String password, String loginType, boolean keepSignedIn) {
		this.activity = activity;
		this.callback = callback;
		this.keepSignedIn = keepSignedIn;
		loginParam = new LoginParam();
		loginParam.setAccount(account);
		loginParam.setPassword(password);
		// A non-numeric loginType is printed and leaves the login type unset; the task can still
		// run.
		try {
			loginParam.setLoginType(Integer.valueOf(loginType));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ProgressDialog showProgressDialog() {
		this.progressDialog = null;

		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(R.string.login_dialog_title);
		progressDialog.setMessage("正在登录‘" + Anywhered.APP_NAME + "’请稍后");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * The field is nulled after dismissing, so a later call from the cancel or post-execute path
	 * does nothing; an IllegalArgumentException from dismiss is ignored.
	 */
	private void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (final IllegalArgumentException iae) {
			// Do nothing.
		}
	}

	protected Pair<BaseData, LoginData> doLogin(Void... params) {

		Pair<BaseData, LoginData> result = null;
		BaseData baseData = null;
		final Anywhered anywhered = (Anywhered) activity.getApplication();
		final ActionClient actionClient = ActionClient.getInstance();

		String clientVersion = CommonUtil.getVersionName(activity);// 获取版本号
		// 获取手机信息
		String phoneInfo = android.os.Build.MODEL + "_" + Build.VERSION.SDK
				+ "_" + Build.VERSION.RELEASE;

		loginParam.setVersion(clientVersion);
		// The account and password are saved before the request is sent, so they stay stored even
		// when login fails.
		try {
			// 账号
			String account = loginParam.getAccount();
			// 密码
			String password = loginParam.getPassword();

			// 保存用户名密码
			PreferenceCacheHelper.saveAccount(anywhered, account, password,
					null);

			loginParam.setPhoneType("android");// 手机类型
			loginParam.setChannelId(Anywhered.MCHANNEL);// 平台id
			loginParam.setEncryptCode(anywhered.getCheckMeCode());// 加密
			loginParam.setMobile(phoneInfo);// 设备信息

			String ruid = PreferenceCacheHelper.getRuid(anywhered);// 获取用户id

			// 如果用户id为空，则生成
			if (TextUtils.isEmpty(ruid)) {
				// A ruid is generated only when none is stored, so later logins reuse the same
				// one.
				PreferenceCacheHelper.setRuid(anywhered, new UuidGenerator()
						.toString());
			}

			// 获取手机参数
			PhoneParam phoneParam = PreferenceCacheHelper
					.getPhoneParam(anywhered);

			// 获取了当前IP地址
			String clientAddr = CommonUtil.getFirstNonLoopbackAddress()
					.toString();
			if (!TextUtils.isEmpty(clientAddr) && clientAddr.contains("/")) {
				clientAddr = clientAddr.replace("/", "");
			}
			phoneParam.setClientAddr(clientAddr);// IP

			pushAgent = PushAgent.getInstance(activity);
			CommonUtil.logInfo("LoginTask获取到的推送ID："
					+ pushAgent.getRegistrationId());

			loginParam.setPhoneParam(phoneParam);// 设置参数
			// The push agent's registration id is sent as the device token.
			loginParam.setUmDeviceToken(pushAgent.getRegistrationId());// 友盟Token
			result = actionClient.getUserAction().login(loginParam);// 登录

			LoginData loginData = null;

			// A null reply leaves baseData and loginData null, so the method returns null with no
			// error.
			if (result != null) {
				baseData = result.first;
				loginData = result.second;
			}
			if (baseData != null) {// 如果返回result不为空，但不是success,则抛出登录失败的异常
				// The exception thrown here is caught at the end of doLogin, so the returned
				// result still holds the failed reply alongside lastError.
				if (!"success".equals(baseData.getResult())) {
					if (baseData.getDesc() != null) {
						throw new BaseException(baseData.getDesc());
					} else {
						throw new BaseException("登录失败，稍后重试！");
					}
				}
			}

			// 如果返回数据不位空
			if (loginData != null) {
				UserData userData = loginData.getUser();
				if (loginData.getMaxAllowedCreateGroupCount() != null) {// 获取能创建的群的数量

					PreferenceCacheHelper.setCanCreateGroupCount(activity,
							loginData.getMaxAllowedCreateGroupCount());

				}
				if (userData != null) {// 当用户信息不为空
					String alias = userData.getId() + "";// 获取用户id,并依此为别名

					final UserData user = userData;

					// The alias is the user id under type "ixvodex". If setting it fails, the
					// alias is deleted and set once more, and each outcome is only logged.
					pushAgent.setAlias(alias, "ixvodex", new UTrack.ICallBack() {

						@Override
						public void onMessage(boolean isSuccess, String message) {
							CommonUtil.logInfo("LoginTask设置别名：" + isSuccess
									+ "---" + message);
							if (!isSuccess) {
								pushAgent.deleteAlias(user.getId() + "",
										"ixvodex", new UTrack.ICallBack() {

											@Override
											public void onMessage(
													boolean isSuccess1,
													String message1) {
												CommonUtil
														.logInfo("LoginTask移除别名："
																+ isSuccess1
																+ "---"
																+ message1);
												pushAgent.setAlias(
														user.getId() + "",
														"ixvodex", new UTrack.ICallBack() {

															@Override
															public void onMessage(
																	boolean isSuccess2,
																	String message2) {
																CommonUtil
																		.logInfo("LoginTask重新设置别名："
																				+ isSuccess2
																				+ "---"
																				+ message2);
															}
														});
											}
										});

							}
						}
					});
					// 设置表示身份的字段
					PreferenceCacheHelper.setUserType(anywhered, 1);

					// 手机号登录
					if (CommonUtil.isPhoneNumber(loginParam.getAccount())) {
						// Accounts are checked in order: a phone number first, then text with "@"
						// not at either end counts as email, and anything else as an ID. For
						// example, "a@b" is email but "@ab" is not.
						PreferenceCacheHelper.setUserLoginType(activity,
								"phone");
						// 邮箱登录
					} else if (loginParam.getAccount().contains("@")
							&& !loginParam.getAccount().endsWith("@")
							&& !loginParam.getAccount().startsWith("@")) {
						PreferenceCacheHelper.setUserLoginType(activity,
								"email");
						// 账号登录
					} else {
						PreferenceCacheHelper.setUserLoginType(activity,
								"zaishenbianID");
					}
					// HavePwd is marked only when a password was entered, before the user data is
					// cached below.
					if (!TextUtils.isEmpty(loginParam.getPassword())) {
						userData.setHavePwd(1);// 设置密码
					}

					// 缓存密码
					PreferenceCacheHelper.saveAccount(
							activity,
							null,
							null,
							loginData.getEasemobPassword());

					anywhered.setUid(userData.getId() + "");// 为用户id赋值

					// From here the user data, VIP state, linked accounts and keep-signed-in
					// choice are cached. The bad-message flag becomes 1 only when getSysBlackUser
					// is exactly 1; null gives 0.
					PreferenceCacheHelper.saveUserData(activity, userData);// 缓存用户信息
					// 是vip
					PreferenceCacheHelper.setVipFlag(activity,
							userData.getVip());
					// 设置vip等级
					PreferenceCacheHelper.setVipLevel(activity,
							userData.getVipLevel());

					// 设置绑定的微博数据
					PreferenceCacheHelper.saveThirdPartyAccounts(anywhered,
							loginData.getWeibos());
					// 设置一直保持登录状态
					PreferenceCacheHelper.setRememberPass(anywhered,
							keepSignedIn);
					// 表示用户是否是坏人
					Anywhered.setHasBadMessage(loginData.getSysBlackUser() != null
							&& loginData.getSysBlackUser() == 1 ? 1 : 0);
					// （另一注册账号）

					if ((loginData.getAccounts()) != null
							&& loginData.getAccounts().size() != 0) {
						// Each linked account containing "@" goes to setEmail and any other to
						// setPhone, as an array of account, id and valid strings, passed in list
						// order.
						List<AccountData> listAccount = loginData.getAccounts();
						for (int i = 0; i < listAccount.size(); i++) {
							if (listAccount.get(i).getAccount() != null
									&& listAccount.get(i).getAccount()
											.contains("@")) {// 邮箱登录
								String[] account_email = new String[] {
										listAccount.get(i).getAccount(),
										listAccount.get(i).getId().toString(),
										listAccount.get(i).getValid()
												.toString() };
								PreferenceCacheHelper.setEmail(activity,
										account_email);
							} else {
								String[] account_phone = new String[] {
										listAccount.get(i).getAccount(),
										listAccount.get(i).getId().toString(),
										listAccount.get(i).getValid()
												.toString() };
								PreferenceCacheHelper.setPhone(activity,
										account_phone);
							}

						}
					}

					// 保存设置
					SettingData settingData = new SettingData();
					settingData.setPings(loginData.getPings());
					settingData.setPingStart(loginData.getPingStart());
					settingData.setPingEnd(loginData.getPingEnd());
					settingData.setRecvMsg(loginData.getRecvMsg());
					settingData.setSwitchCall(loginData.getSwitchCall());
					PreferenceCacheHelper.setSettingInfo(activity,
							settingData);
					// The settings object that was just stored is also used to set the silent
					// time.
					Anywhered.setSilentTime(settingData);

					PreferenceCacheHelper.setHallSendFee(activity,
							loginData.getHallCommonMsgCoin());
					PreferenceCacheHelper.setHallSendTopFee(activity,
							loginData.getHallTopMsgCoin());
					PreferenceCacheHelper.setHallSendVipTopFee(activity,
							loginData.getHallTopVipMsgCoin());

					PreferenceCacheHelper.setMiniCount(activity,
							loginData.getSendRedPkgMinCoin());

					// 跟新标记条

					List<Integer> remindList = loginData.getRemind();
					try {

						// A missing remind list becomes empty, and a validPhoto equal to 0 adds
						// code 999.
						if (remindList == null) {
							remindList = new ArrayList<Integer>();
						}
						if (Short.valueOf("0").equals(userData.getValidPhoto())) {
							remindList.add(999);
						}
						if (remindList.size() > 0) {
							// Codes become strings in order, and a null code leaves a null slot,
							// so [3, null, 999] gives {"3", null, "999"}. Nothing is stored for an
							// empty list, and exceptions here are printed without setting
							// lastError.
							String[] arr = new String[remindList.size()];
							for (int i = 0; i < arr.length; i++) {
								Integer code = remindList.get(i);
								if (code != null) {
									arr[i] = String.valueOf(code);
								}
							}
							PreferenceCacheHelper.setRemindFlag(anywhered, arr);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		} catch (Exception e) {
			// Any other exception is printed and kept in lastError; result keeps whatever the
			// server returned before the failure.
			e.printStackTrace();
			lastError = e;
		}

		return result;
	}

	protected void onLoginResult(Pair<BaseData, LoginData> result) {

		// The dialog is dismissed before the callback runs; callback exceptions are only printed.
		dismissProgressDialog();
		try {// 回调登录结果
			callback.onResult(22, result, lastError);
		} catch (Exception e) {
			e.printStackTrace();// 打印异常信息
		}

	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doLogin((Void[]) params);
	}

	@Override
	protected void onCancelled() {
		// On cancel only the dialog is dismissed; the callback is not called.
		dismissProgressDialog();
	}

	@Override
	protected void onPostExecute(Object result) {
		onLoginResult((Pair<BaseData, LoginData>) result);
	}

	@Override
	protected void onPreExecute() {
		if (debugLog) {
			Log.d(logTag, "onPreExecute()");
		}
		showProgressDialog();
	}
}
