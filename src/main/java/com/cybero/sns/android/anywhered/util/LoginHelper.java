/*
 * Handles the steps that follow a login, plus a few lookups related to login. onLoginSuccess
 * copies the server's LoginData into local preferences and app state: push alias, account and
 * passwords, profile, VIP flags, bound email and phone accounts, notification settings, fee values
 * and remind flags. login3 signs in to the chat server on its own and, once that succeeds, loads
 * groups and conversations; if that load fails, it logs out again. The other methods return
 * config-based navigation, fixed strings, or a PhoneParam cached in memory.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FindBackWdActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.RegisterActivity;
import com.cybero.sns.android.rpc.task.MainHandler;
import com.ixvodex.hissian.params.PhoneParam;
import com.ixvodex.hissian.result.AccountData;
import com.ixvodex.hissian.result.LoginData;
import com.ixvodex.hissian.result.SettingData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.DemoHXSDKHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录帮助类
 */
public class LoginHelper {
	/**
	 * Loaded from preferences on the first getPhoneParam call and reused after that, so later
	 * changes to preferences are not seen through this field.
	 */
	private static PhoneParam phoneParam;
	/**
	 * Built once when the class loads. For example, model "X1" on API 23 with release "6.0" gives
	 * "X1_23_6.0".
	 */
	private static final String deviceInfo = Build.MODEL + "_"
			+ android.os.Build.VERSION.SDK_INT + "_"
			+ android.os.Build.VERSION.RELEASE;

	public static String getPlatform() {
		return "android";
	}

	// 跳转到注册
	public static void openRegister(Context context) {
		// A config value of 1 opens FindBackWdActivity in mode 1; every other value opens
		// RegisterActivity.
		int regNeedPhoneCheck = MarryConfigHelper
				.getConfigInt("regNeedPhoneNoCheck");
		if (regNeedPhoneCheck == 1) {
			FindBackWdActivity.start(context, 1);
		} else {
			RegisterActivity.start(context);
		}
	}

	public static void onLoginSuccess(final Context context,
			final LoginData loginData, String pass) {
		final UserData user = loginData.getUser();
		// Only the group count is saved without a user; a null user skips everything below.
		if (loginData.getMaxAllowedCreateGroupCount() != null)
			PreferenceCacheHelper.setCanCreateGroupCount(context, loginData
					.getMaxAllowedCreateGroupCount());
		if (user != null) {
			PushAgent pushAgent = PushAgent
					.getInstance(context);
			// Sets the user id as the push alias. If that fails, the callback deletes the alias
			// and sets it once more. Each result is only logged, so a failed final attempt doesn't
			// stop the login.
			pushAgent.setAlias(user.getId() + "", "ixvodex",
					new UTrack.ICallBack() {

						@Override
						public void onMessage(boolean arg0, String arg1) {
							CommonUtil.logInfo("LoginHelper设置别名："
									+ arg0 + "---" + arg1);
							if (!arg0) {
								pushAgent.deleteAlias(user.getId() + "",
										"ixvodex", new UTrack.ICallBack() {

											@Override
											public void onMessage(
													boolean arg0, String arg1) {
												CommonUtil.logInfo("LoginHelper移除别名："
														+ arg0 + "---" + arg1);
												pushAgent
														.setAlias(
																user.getId()
																		+ "",
																"ixvodex",
																new UTrack.ICallBack() {

																	@Override
																	public void onMessage(
																			boolean arg0,
																			String arg1) {
																		CommonUtil.logInfo("LoginHelper重新设置别名："
																				+ arg0
																				+ "---"
																				+ arg1);
																	}
																});
											}
										});
							}
						}
					});

			PreferenceCacheHelper.setUserType(context, 1);

			// The login type depends on whether pass looks like a phone number; anything else
			// records the ID login type.
			if (CommonUtil.isPhoneNumber(pass)) {
				PreferenceCacheHelper.setUserLoginType(context, "phone");
			} else {
				PreferenceCacheHelper.setUserLoginType(context, "zaishenbianID");
			}
			// Set before saveUserData below, so the saved user carries the flag.
			if (!TextUtils.isEmpty(loginData.getPassword())) {
				user.setHavePwd(1);
			}
			Integer userId = loginData.getUser().getId();
			String password = loginData.getPassword();
			// The account is saved under the user id as a string, together with the chat-server
			// password from the reply.
			PreferenceCacheHelper.saveAccount(context, userId + "", password,
					loginData.getEasemobPassword());
			Anywhered.getHxInstance().setUid("" + user.getId());
			PreferenceCacheHelper.saveUserData(context, user);
			PreferenceCacheHelper.setVipFlag(context, user.getVip());
			PreferenceCacheHelper.setVipLevel(context, user.getVipLevel());
			PreferenceCacheHelper.saveThirdPartyAccounts(context, loginData.getWeibos());
			PreferenceCacheHelper.setRememberPass(context, true);
			// Only a value of exactly 1 gives 1; null or any other value gives 0.
			Anywhered
					.setHasBadMessage(loginData.getSysBlackUser() == null ? 0
							: (loginData.getSysBlackUser() == 1) ? 1 : 0);
			if (loginData.getAccounts() != null) {
				if (loginData.getAccounts().size() != 0) {
					List<AccountData> alist = loginData.getAccounts();
					for (int i = 0; i < alist.size(); i++) {
						// An account that contains "@" is stored as the email entry; anything
						// else, including a null account, is stored as the phone entry. Each entry
						// holds account, id and valid flag, so getId and getValid must be non-null
						// or toString throws.
						if (alist.get(i).getAccount() != null
								&& alist.get(i).getAccount().contains("@")) {

							String[] account_email = {
									alist.get(i).getAccount(),
									alist.get(i).getId().toString(),
									alist.get(i).getValid().toString() };
							PreferenceCacheHelper.setEmail(context,
									account_email);

						} else {
							String[] account_phone = {
									alist.get(i).getAccount(),
									alist.get(i).getId().toString(),
									alist.get(i).getValid().toString() };
							PreferenceCacheHelper.setPhone(context,
									account_phone);
						}

					}
				}
			}

			// Notification settings from the reply are stored and also passed to the app's
			// silent-time handling.
			SettingData settingData = new SettingData();
			settingData.setPings(loginData.getPings());
			settingData.setPingStart(loginData.getPingStart());
			settingData.setPingEnd(loginData.getPingEnd());
			settingData.setRecvMsg(loginData.getRecvMsg());
			settingData.setSwitchCall(loginData.getSwitchCall());
			PreferenceCacheHelper.setSettingInfo(context, settingData);
			Anywhered.setSilentTime(settingData);

			PreferenceCacheHelper.setHallSendFee(context,
					loginData.getHallCommonMsgCoin());
			PreferenceCacheHelper.setHallSendTopFee(context,
					loginData.getHallTopMsgCoin());
			PreferenceCacheHelper.setHallSendVipTopFee(context,
					loginData.getHallTopVipMsgCoin());
			PreferenceCacheHelper.setMiniCount(context,
					loginData.getSendRedPkgMinCoin());

			// Remind codes, plus 999 when validPhoto is 0, are saved as strings. For example,
			// codes [3, 7] with validPhoto 0 give ["3", "7", "999"]. Null codes stay null in the
			// array. Any exception here is printed and the login goes on.
			List<Integer> messages = loginData.getRemind();
			try {
				if (messages == null) {
					messages = new ArrayList<Integer>();
				}
				// The match needs a Short equal to zero; null or a value of another boxed type
				// doesn't match.
				if (Short.valueOf("0").equals(user.getValidPhoto())) {
					messages.add(999);
				}
				// With no codes at all, setRemindFlag is not called and the stored flags stay as
				// they were.
				if (messages.size() > 0) {
					String[] token = new String[messages.size()];
					for (int i = 0; i < token.length; i++) {
						Integer msg = messages.get(i);
						if (msg != null)
							token[i] = String.valueOf(msg);
					}
					PreferenceCacheHelper.setRemindFlag(context, token);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void login3(final Context context, String account, String pwd) {
		// Nothing happens if account or pwd is empty. The result comes back through the callback,
		// and the toasts are posted through MainHandler.
		if (!TextUtils.isEmpty(account) && (!TextUtils.isEmpty(pwd))) {
			final long start = System.currentTimeMillis();
			// 调用sdk登陆方法登陆聊天服务器
			EMClient.getInstance().login(account, pwd, new EMCallBack() {

				@Override
				public void onSuccess() {
					// Entries 0 and 1 of the saved account become the chat user name and password.
					// getUserData must return a user, or getName throws.
					String[] s = PreferenceCacheHelper.getAccount(context);
					UserData user = PreferenceCacheHelper.getUserData(context);
					String str1 = user.getName();
					Anywhered.getHxInstance().setHxUserName(s[0]);
					Anywhered.getHxInstance().setHxPassword(s[1]);
					try {
						// If this load fails, the session is logged out, a failure toast is posted
						// and the nick update is skipped.
						EMClient.getInstance().groupManager().loadAllGroups();
						EMClient.getInstance().chatManager()
								.loadAllConversations();
					} catch (Exception e) {
						e.printStackTrace();
						// 取好友或者群聊失败，不让进入主页面
						MainHandler.getInstance().post(new Runnable() {
							@Override
							public void run() {
								DemoHXSDKHelper.getInstance().logout(true, null);
								Toast.makeText(context,
										R.string.login_failure_failed,Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					// 更新当前用户的nickname 此方法的作用是在ios离线推送时能够显示用户nick
					boolean updatenick = EMClient.getInstance()
							.updateCurrentUserNick(str1);
					// A failed nick update is only logged.
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}
					return;
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(final int code, final String message) {
					MainHandler.getInstance().post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context,
									context.getString(R.string.Login_failed)
											+ message,Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			});
		}
	}

	/**
	 * Returns the app's version name, not an identifier of the device.
	 */
	public static String getDeviceId() {
		return CommonUtil.getVersionName(Anywhered.getContext());
	}

	public static String getDeviceInfo() {
		return deviceInfo;
	}

	public static PhoneParam getPhoneParam() {
		if (phoneParam == null) {
			phoneParam = PreferenceCacheHelper.getPhoneParam(Anywhered
					.getContext());
		}
		return phoneParam;
	}
}
