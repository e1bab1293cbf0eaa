/*
 * Runs WeChat sign-in and handles WeChat share results. A button sends an auth request through the
 * WeChat SDK, and onResp receives the authorization code. A worker thread trades that code for an
 * access token, openid and unionid, fetches the profile, and hands it to userInfoHandler. The
 * handler asks the server through WeiboUsedTask whether the account is new. New users pick a sex
 * in a SelectDialog, which select() writes into the profile; other users go straight to
 * WeiboInfoUploadTask (login, reported to loginCallback) or WeiboBindTask (binding), chosen by
 * app.getGoWhereAfterWeibo(). openId, unionId, accessToken and userInfoJson are shared by every
 * step, so each step needs the earlier ones to have filled them.
 */
package com.cybero.sns.android.peiliao.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cybero.sns.android.model.LevelTag;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events.CodeEvent;
import com.cybero.sns.android.rpc.event.Events.ResetEvent;
import com.cybero.sns.android.rpc.task.DefaultCallback;
import com.cybero.sns.android.rpc.task.Result;
import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.ModifyUserBindWeiboActivity;
import com.cybero.sns.android.anywhered.PublishMessageActivity;
import com.cybero.sns.android.anywhered.ShareActivity;
import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.WeiboUsedTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.NotifyCashRedPkgTask;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UuidGenerator;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.RedPacketState;
import com.cybero.sns.android.anywhered.util.DebugLog;
import com.cybero.sns.android.anywhered.widget.SelectDialog;
import com.cybero.sns.android.anywhered.wxapi.Constants;
import com.ixvodex.android.secret.R;
import com.ixvodex.hissian.params.PhoneParam;
import com.ixvodex.hissian.params.WeiboParam;
import com.ixvodex.hissian.result.AccountData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.LoginData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.DemoHXSDKHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WeChat SDK delivers its results to this activity, and it is also the SelectDialog callback
 * for the sex choice, which uses taskType 1.
 */
@SuppressLint("ShowToast")
public class WXEntryActivity extends MyFragmentActivity implements SelectDialog.SelectCallback,
		IWXAPIEventHandler {

	/**
	 * Holds the raw profile JSON from the userinfo endpoint. It is static, so select() can rewrite
	 * its sex field and the later upload task sends the changed text.
	 */
	static String userInfoJson;
	/**
	 * Set in onCreate. It is static so the nested static task classes can read and update
	 * application state through it.
	 */
	static Anywhered app;
	/**
	 * Turns on the extra toasts and timing output shown while loginCallback logs into the chat
	 * server.
	 */
	static Boolean isDebug = LogHelper.logEnabled;

	/**
	 * Created once in onCreate. It sends the auth request and decodes intents coming back from
	 * WeChat into onReq/onResp calls.
	 */
	public IWXAPI wxApi;
	private Button tryAgainButton;
	/**
	 * Set to true when WeiboUsedTask reports success, which this code treats as an unregistered
	 * account. After a successful login, loginCallback reads it to turn on the new-user prompt.
	 */
	private boolean isNewUser;// 是否新用户

	// 下面是微信的一些URL
	public String accessTokenUrlTemplate = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
	/**
	 * buildUserInfoUrl replaces ACCESS_TOKEN and OPENID in this template with URL-encoded values.
	 */
	public String userInfoUrlTemplate = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
	/**
	 * openId, unionId and accessToken start empty and are filled by fetchAccessToken. Empty checks
	 * on accessToken and openId decide whether the profile request is made at all.
	 */
	String openId = "";
	String unionId = "";
	String accessToken = "";
	/**
	 * Built in onResp from the authorization code before the worker thread starts.
	 * fetchAccessToken reads it on that thread.
	 */
	private String accessTokenRequestUrl = "";
	private String authCode = "";

	/**
	 * Receives the result of WeiboInfoUploadTask, which always reports with taskId 22. A null
	 * result does nothing, so a failed upload with no data ends silently here.
	 */
	private TaskCallback loginCallback = new TaskCallback() {

		@Override
		public void onResult(int taskId, Object data, Exception e) {
			// Only the upload task's id 22 is handled; any other id is ignored.
			if (taskId == 22) {

				BaseData result = (BaseData) data;
				if (result != null) {
					// Success is matched case-insensitively here, while the failure branch below
					// compares "failure" exactly.
					if ("success".equalsIgnoreCase(result.getResult())) {

						CommonUtil.logInfo("登录成功");

						// Marks the new-user flag in preferences so a later screen can show the
						// registration reward prompt.
						if (isNewUser) {
							CommonUtil.logInfo("添加新用户注册积分奖励提示");
							PreferenceCacheHelper.setShowNewUser(app, true);
						}

						MobclickAgent.onEvent(WXEntryActivity.this,
								"register_success", Anywhered.MCHANNEL);

						// Reads the account array saved by WeiboInfoUploadTask. Element 2 is
						// passed to the chat login; elements 0 and 1 are stored on the Hx instance
						// once that login succeeds.
						final String[] accountInfo = PreferenceCacheHelper
								.getAccount(WXEntryActivity.this);

						UserData userData = PreferenceCacheHelper
								.getUserData(WXEntryActivity.this);

						// The user's name becomes the chat nickname after the chat login succeeds.
						final String currentUsername = userData.getName();

						// Holds the numeric user id as text; for example, id 1024 becomes "1024".
						// This value is the first argument to EMClient.login.
						final String currentPassword = ""
								+ userData.getId();

						// The start time, used only to report how long the chat login took in
						// debug builds.
						final long startTime = System.currentTimeMillis();
						
						if(isDebug){
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									Toast.makeText(getApplicationContext(), "开始登录环信",
											Toast.LENGTH_SHORT).show();

								}
							});

						}
						

						// 调用sdk登陆方法登陆聊天服务器
						EMClient.getInstance().login(currentPassword, accountInfo[2],
								new EMCallBack() {

									// Chat login callback. It stores credentials, loads local
									// groups and conversations, then sets the nickname. It runs
									// while this activity may already have finished, because
									// navigation below does not wait for it.
									@Override
									public void onSuccess() {

										if(isDebug){
											

											// Elapsed login time. For example, a start at 1000 ms
											// and success at 1350 ms gives 350, shown as "350ms".
											final long continueTime = System
													.currentTimeMillis()
													- startTime;

											System.out.println("su1"
													+ continueTime + "ms");

											runOnUiThread(new Runnable() {

												@Override
												public void run() {

													Toast.makeText(
															getApplicationContext(),
															"登录环信成功"
																	+ continueTime
																	+ "ms",
															Toast.LENGTH_SHORT)
															.show();
												}
											});
										}

										// Resets the app's top-refresh marker for the new session,
										// then records the Hx credentials from the saved account
										// array.
										Anywhered.refreshTop = 0;
										Anywhered.getHxInstance()
												.setHxUserName(accountInfo[0]);
										Anywhered.getHxInstance()
												.setHxPassword(accountInfo[1]);

										// 加载所有本地群和会话
										try {
											// If loading local groups or conversations throws, the
											// code logs out of the chat SDK, shows a failure toast
											// and returns before the nickname update.
											EMClient.getInstance().groupManager().loadAllGroups();
											EMClient.getInstance().chatManager().loadAllConversations();
										} catch (Exception e) {
											e.printStackTrace();
											runOnUiThread(new Runnable() {
												public void run() {
													DemoHXSDKHelper
															.getInstance()
															.logout(true, null);
													Toast.makeText(getApplicationContext(),
															R.string.login_failure_failed, Toast.LENGTH_SHORT).show();

												}
											});
											return;
										}
																				
										
										// A failed nickname update is only logged. The chat login
										// itself still counts as successful.
										if (!EMClient.getInstance().updateCurrentUserNick(
												currentUsername)) {
											Log.e("LoginActivity",
													"update current user nick fail");
										}

									}

									@Override
									public void onProgress(int progress,
											String status) {
									}

									@Override
									public void onError(final int code,
											final String message) {
										// The toast goes through runOnUiThread, so it shows on the
										// main thread whichever thread the SDK calls back on.
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(
														getApplicationContext(),
														getString(R.string.Login_failed)
																+ message,
														Toast.LENGTH_SHORT)
														.show();
											}
										});
									}
								});

						// success
						Toast.makeText(
								WXEntryActivity.this,
								"‘" + Anywhered.APP_NAME + "' 欢迎你的到来",
								Toast.LENGTH_SHORT).show();
						// Starts the friends task, then opens the main screen right away. The chat
						// login above keeps running in the background.
						app.startFriendsTask();
						Intent i = new Intent(WXEntryActivity.this,
								SlidingFragmentActivity.class);
						// CLEAR_TOP removes activities that sit above SlidingFragmentActivity in
						// the back stack.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						WXEntryActivity.this.startActivity(i);
						WXEntryActivity.this.finish();

					} else {

						// upload fail

						if (result.getResult() != null
								&& result.getResult().equals("failure")) {

							// Comparing with Integer.valueOf(...).equals(...) stays null-safe when
							// the server sends no error code.
							if (Integer.valueOf(501)
									.equals(result.getErrcode())) {

								DialogHelper
										.showNonOfficialVersionWarning(WXEntryActivity.this);

							} else if (Integer.valueOf(504).equals(
									result.getErrcode())) {

								// Codes 504 and 505 are handled the same way: the returned id is
								// stored as the declaration user, and the server's desc is shown
								// in the declaration dialog.
								PreferenceCacheHelper.setDeclarationUserId(
										WXEntryActivity.this, result.getId());

								DialogHelper
										.showDeclarationDialog(
												WXEntryActivity.this,
												result.getDesc());

							} else if (Integer.valueOf(505).equals(
									result.getErrcode())) {

								PreferenceCacheHelper.setDeclarationUserId(
										WXEntryActivity.this, result.getId());

								DialogHelper
										.showDeclarationDialog(
												WXEntryActivity.this,
												result.getDesc());

							} else if (Integer.valueOf(317).equals(
									result.getErrcode())) {

								// Code 317 asks for the sex again. The choice comes back through
								// select(), which repeats the upload with the edited profile.
								List<LevelTag> sexItems = new ArrayList<LevelTag>();
								sexItems.add(buildSexItem(false, (short) 0, "男"));
								sexItems.add(buildSexItem(false, (short) 1, "女"));
								showSexDialog(sexItems, "请选择性别", 1, (short) 0);

							} else if (result.getResult() != null
									&& result.getDesc() != null
									&& !result.getDesc().equals("")) {

								Toast.makeText(WXEntryActivity.this,
										result.getDesc(), Toast.LENGTH_SHORT)
										.show();

							} else {

								Toast.makeText(WXEntryActivity.this, "上传用户信息失败，请重试！",
										Toast.LENGTH_SHORT).show();

							}

						} else {

							// Handles results that are neither success nor "failure": the server's
							// desc is shown when present, otherwise the generic message.
							if (result != null && result.getDesc() != null) {

								Toast.makeText(WXEntryActivity.this,
										result.getDesc(), Toast.LENGTH_SHORT)
										.show();

							} else {

								Toast.makeText(WXEntryActivity.this, "上传用户信息失败，请重试！",
										Toast.LENGTH_SHORT).show();
							}

						}

					}
				}

			}

		}

	};

	/**
	 * Built in a field initializer while the activity is constructed, so it binds to the main
	 * looper. fetchUserInfo posts the parsed profile to it from the worker thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler userInfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Carries the JSONObject posted by fetchUserInfo. fetchUserInfo only posts non-null
			// objects.
			JSONObject json = (JSONObject) msg.obj;
			if (json != null) {
				userInfoJson = json.toString();
				CommonUtil.logInfo("微信用户信息：" + userInfoJson);

				// Builds the device description as model_SDK_release; for example, model "X1", SDK
				// 28 and release "9" give "X1_28_9".
				final String deviceInfo = Build.MODEL + "_"
						+ Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE;

				// Asks the server about this WeChat account: unionid is the weibo id, the type is
				// 4, and the secret is fixed at "0", along with device and channel details.
				WeiboParam param = new WeiboParam();
				param.setWeiboId(unionId);// 微信unionid
				param.setWeixinOpenId(openId);
				param.setWeiboType(4);
				param.setSecret("0");
				param.setToken(accessToken);
				param.setPhoneType("android");
				param.setDeviceId(CommonUtil.getDeviceId(app));
				param.setVersion(CommonUtil.getVersionName(app));
				param.setEncryptCode(app.getCheckMeCode());
				param.setMobile(deviceInfo);
				param.setChannel(Anywhered.MCHANNEL);

				// Creates and saves a ruid only when none is stored yet, so later logins reuse the
				// same value.
				if (TextUtils.isEmpty(PreferenceCacheHelper.getRuid(app))) {
					UuidGenerator uuid = new UuidGenerator();
					PreferenceCacheHelper.setRuid(app, uuid.toString());
				}

				PhoneParam phoneParamPs = PreferenceCacheHelper
						.getPhoneParam(app);
				String ip = CommonUtil.getFirstNonLoopbackAddress()
						.toString();
				if (!TextUtils.isEmpty(ip) && ip.contains("/")) {
					ip = ip.replace("/", "");
				}
				phoneParamPs.setClientAddr(ip);
				param.setPhoneParam(phoneParamPs);

				new WeiboUsedTask(param, new TaskCallback() {

					@Override
					public void onResult(int taskId, Object data, Exception e)
							throws Exception {

						// Null data means the request failed, and the exception is shown through
						// ErrorToaster.
						if (data != null) {
							BaseData baseData = (BaseData) data;
							// On success the account is treated as new: the user is asked for a
							// sex before anything is uploaded, and isNewUser is set.
							if (baseData.getResult().equals("success")) {

								// 提示用户设置性别
								List<LevelTag> sexItems = new ArrayList<LevelTag>();
								sexItems.add(buildSexItem(false, (short) 0, "男"));
								sexItems.add(buildSexItem(false, (short) 1, "女"));
								showSexDialog(sexItems, "请选择性别", 1, (short) 0);

								CommonUtil.logInfo("----------未注册----------");

								isNewUser = true;

							} else {

								// For a known account, the destination set on the application
								// picks the next step. "main" uploads the profile and logs in.
								// "binding", "setting", "forwarding" and "shareFragment" all bind
								// the account. Any other value starts nothing.
								if (TextUtils.equals("binding", app
										.getGoWhereAfterWeibo())) {

									new WeiboBindTask(WXEntryActivity.this, openId,
											unionId, accessToken)
											.executeN();

								}

								if (TextUtils.equals("main", app
										.getGoWhereAfterWeibo())) {

									// Uploads the profile exactly as WeChat returned it, because
									// no sex was chosen in this branch.
									new WeiboInfoUploadTask(
											WXEntryActivity.this, loginCallback,
											openId, unionId, accessToken,
											userInfoJson).executeN();

								}

								if (TextUtils.equals(
										"setting", app
												.getGoWhereAfterWeibo())) {
									new WeiboBindTask(WXEntryActivity.this, openId,
											unionId, accessToken)
											.executeN();
								}

								if (TextUtils.equals("forwarding",
										app.getGoWhereAfterWeibo())) {

									new WeiboBindTask(WXEntryActivity.this, openId,
											unionId, accessToken)
											.executeN();

								}

								if (TextUtils.equals(
										"shareFragment", app
												.getGoWhereAfterWeibo())) {

									new WeiboBindTask(WXEntryActivity.this, openId,
											unionId, accessToken)
											.executeN();

								}

								CommonUtil.logInfo("----------已经注册过----------");
							}

						} else {

							ErrorToaster.showToast(app, e);

						}

					}
				}).executeN();

			} else {
				// Reached only if the message carries no JSON. After the toast, it asks for the
				// profile again when a token and openid are available.
				Toast.makeText(WXEntryActivity.this, "获取用户资料失败".toString(),
						Toast.LENGTH_SHORT).show();
				if (!TextUtils.isEmpty(accessToken)
						&& !TextUtils.isEmpty(openId)) {
					String userInfoUrl = buildUserInfoUrl(accessToken, openId);
					fetchUserInfo(userInfoUrl);
				}
			}
		}

	};

	/**
	 * Builds one entry for the sex dialog; levelSex 0 is used for "男" and 1 for "女".
	 */
	private LevelTag buildSexItem(boolean isEnabled, short levelSex,
			String name) {
		LevelTag tag = new LevelTag();
		tag.setEnabled(isEnabled);
		tag.setLevel(levelSex);
		tag.setName(name);
		return tag;
	}

	// 对参数进行URL编码
	public static String urlEncode(String url) {
		try {
			url = URLEncoder.encode(url, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 发送认证请求
	 */
	private void sendAuthRequest() {
		// 第一步：请求CODE
		final SendAuth.Req req = new SendAuth.Req();
		// The snsapi_userinfo scope is what lets the token from this code be used on the userinfo
		// endpoint later.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		// WeChat's answer comes back as an intent, which handleIntent turns into an onResp call.
		wxApi.sendReq(req);
	}

	/**
	 * Clears the selected flag on every item so that exactly one item can be enabled afterwards.
	 */
	private void clearSexSelection(List<LevelTag> sexItems) {
		for (int i = 0; i < sexItems.size(); i++) {
			sexItems.get(i).setEnabled(false);
		}
	}

	/**
	 * 在子线程中请求AccessToken
	 */
	public Runnable accessTokenTask = new Runnable() {
		// Lets fetchAccessToken and the following profile request run on a worker thread started
		// from onResp.
		@Override
		public void run() {
			fetchAccessToken();
		}
	};

	/**
	 * 请求AccessToken
	 */
	private void fetchAccessToken() {
		URL url;
		HttpURLConnection con = null;
		String requestResult = null;
		try {
			// Uses the URL onResp stored before starting the thread. The token endpoint is
			// requested with POST.
			url = new URL(accessTokenRequestUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.connect();
			int responseCode = con.getResponseCode();
			// Any status other than 200 leaves the token fields as they were, so the empty check
			// below reports failure.
			if (responseCode == 200) {

				InputStream is = con.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer temp = new StringBuffer();
				String line = null;
				// Joins the response lines with no separators, which still gives valid JSON for
				// the parser.
				while ((line = reader.readLine()) != null) {
					temp.append(line);
				}
				is.close();
				requestResult = temp.toString();

				// 解析JSON获取AccessToken和UserOpenId
				JSONObject json = new JSONObject(requestResult);
				// Fields are read in order, and a missing key throws JSONException, which is
				// caught. For example, if "unionid" is missing, accessToken and openId are already
				// set, so the profile request still goes ahead.
				accessToken = (String) json.get("access_token");
				openId = (String) json.get("openid");
				unionId = json.getString("unionid");

			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}

		// The profile request starts only after both accessToken and openId were filled in;
		// otherwise a failure toast is shown.
		if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {

			String userInfoUrl = buildUserInfoUrl(accessToken, openId);
			fetchUserInfo(userInfoUrl);

		} else {
			// The toast is posted to the main thread because this method runs on the worker
			// thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(WXEntryActivity.this, "获取用户信息失败",
							Toast.LENGTH_SHORT).show();

				}
			});

		}

	}

	/**
	 * 获取用户信息
	 */

	private void fetchUserInfo(String userInfoRequestUrl) {
		// Called from the worker thread after the token exchange and from userInfoHandler. It
		// fetches the profile with GET and posts the parsed JSON to the handler.
		URL url;
		HttpURLConnection con = null;
		String requestResult;
		InputStream is = null;
		try {
			url = new URL(userInfoRequestUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.connect();
			int responseCode = con.getResponseCode();
			if (responseCode == 200) {
				is = con.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer tempBuffer = new StringBuffer();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					tempBuffer.append(line);
				}
				requestResult = tempBuffer.toString();
				JSONObject object = new JSONObject(requestResult);

				// Checks the shared token fields again before handing over. The message uses what
				// 0, and the handler does not read it.
				if (!TextUtils.isEmpty(accessToken)
						&& !TextUtils.isEmpty(openId)) {
					Message msg = new Message();
					msg.obj = object;
					msg.what = 0;
					userInfoHandler.sendMessage(msg);
				} else {

					Toast.makeText(WXEntryActivity.this, "获取用户信息失败",
							Toast.LENGTH_SHORT);
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The connection is closed and the stream released whether parsing succeeded or
			// failed.
			if (con != null) {
				con.disconnect();
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 构造AccessToken查询地址
	 * 
	 * code：登录传过来，grant_type这里为固定值("authorization_code")
	 */
	public String buildAccessTokenUrl(String code) {
		// Fills APPID, SECRET and CODE with URL-encoded values. String.replace is case-sensitive,
		// so the lowercase "authorization_code" in the template is untouched; for example, code
		// "abc" gives "...&code=abc&grant_type=authorization_code".
		String url = accessTokenUrlTemplate.replace("APPID",
				urlEncode(Constants.WEIXIN_APP_ID));
		url = url.replace("SECRET",
				urlEncode(Constants.APP_SECRET));
		url = url.replace("CODE",
				urlEncode(code));
		return url;
	}

	/**
	 * Fills the access token and openid, each URL-encoded, into the userinfo template.
	 */
	public String buildUserInfoUrl(String accessToken, String openId) {
		String url = userInfoUrlTemplate.replace("ACCESS_TOKEN",
				urlEncode(accessToken));
		url = url
				.replace("OPENID", urlEncode(openId));
		return url;
	}

	/**
	 * Required by the parent class; this activity supplies no value.
	 */
	@Override
	public String random(int theMeaningOfLife) {
		return null;
	}

	/**
	 * Shows a single-choice dialog with "男" preselected. SEX_DIALOG comes back as the taskType in
	 * select(), so callers pass 1 to match case 1 there.
	 */
	public void showSexDialog(List<LevelTag> sexItems, String title,
			int SEX_DIALOG, Short _original) {
		// The copied list holds the same LevelTag objects, so enabling item 0 here also selects it
		// in sexItems, which is what the dialog receives.
		List<LevelTag> selection = new ArrayList<LevelTag>(sexItems);
		clearSexSelection(selection);// 稳妥起见, 全都取消选中
		selection.get(0).setEnabled(true);// 默认 男

		SelectDialog dlg = new SelectDialog(WXEntryActivity.this,
				2, title, WXEntryActivity.this, SEX_DIALOG);
		dlg.setSingleChoice(true);

		dlg.setItems(sexItems);
		dlg.setOriginal(_original);

		dlg.show();
	}

	/**
	 * Writes the chosen sex into userInfoJson, then repeats the routing from userInfoHandler using
	 * that edited profile.
	 */
	@Override
	public void select(int taskType, Object x, boolean isChecked) {
		switch (taskType) {
		case 1:
			// 性别
			LevelTag levelTag = (LevelTag) x;
			try {
				JSONObject obj = new JSONObject(userInfoJson);
				// Uses WeChat's sex coding: "女" becomes "2" and anything else "1". parseSex later
				// maps these back to the same words.
				if (levelTag.getName().equals("女")) {
					obj.put("sex", "2");
				} else {
					obj.put("sex", "1");
				}
				// The edited JSON must be stored before the upload task starts, because the task
				// is given userInfoJson.
				userInfoJson = obj.toString();

				if (TextUtils.equals("binding", app
						.getGoWhereAfterWeibo())) {

					new WeiboBindTask(WXEntryActivity.this, openId, unionId,
							accessToken).executeN();

				}

				if (TextUtils.equals("main", app
						.getGoWhereAfterWeibo())) {

					new WeiboInfoUploadTask(WXEntryActivity.this, loginCallback,
							openId, unionId, accessToken, userInfoJson)
							.executeN();

				}

				if (TextUtils.equals("setting",
						app.getGoWhereAfterWeibo())) {

					new WeiboBindTask(WXEntryActivity.this, openId, unionId,
							accessToken).executeN();

				}

				if (TextUtils.equals("forwarding",
						app.getGoWhereAfterWeibo())) {

					new WeiboBindTask(WXEntryActivity.this, openId, unionId,
							accessToken).executeN();

				}
				
				if (TextUtils.equals("shareFragment",
						app.getGoWhereAfterWeibo())) {



					new WeiboBindTask(WXEntryActivity.this, openId, unionId,
							accessToken).executeN();

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;

		}

	}

	/**
	 * No incoming WeChat requests are handled here.
	 */
	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * Sorts WeChat results by error code and command type. An auth result continues the login
	 * flow, a share result notifies the server, and cancel, deny or any other code closes the
	 * activity.
	 */
	@Override
	public void onResp(BaseResp resp) {
		if (resp != null) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (LogHelper.logEnabled) {
					Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();
				}

				if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
					// 获取Access Token
					this.authCode = ((SendAuth.Resp) resp).code;
					accessTokenRequestUrl = buildAccessTokenUrl(authCode);

					Thread thread = new Thread(accessTokenTask);
					thread.start();

					try {
						// join blocks the calling thread until the token and profile requests have
						// finished.
						thread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {

					// A successful share reports the last red packet id to the server, and the
					// activity closes whether that call succeeds or fails.
					ToastUtil.showToastOnUiThread("分享成功");

					// The id is captured now so the task gets the value from the moment the share
					// succeeded.
					final String lastRedPkgId = RedPacketState.lastRedPkgId;
					new NotifyCashRedPkgTask(this)
							.setCallback(new DefaultCallback() {

								public void onSuccess(int taskType,
										BaseData result) {

									DebugLog.debug("WXEntryActivity", "分享成功:"
											+ result);

									// notify subscribers to reset
									EventBusProvider.getInstance().post(
											new ResetEvent());

									finish();

								}

								@Override
								public void onError(int taskType, Result result) {
									super.onError(taskType, result);
									finish();
								}

								@Override
								public void onResponse(int taskType, Object result) {
									// Casts a raw response to BaseData and sends it through the
									// same success path.
									onSuccess(taskType, (BaseData) result);
								}
							}).executeN(lastRedPkgId);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (LogHelper.logEnabled) {
					Toast.makeText(this, "发送取消", Toast.LENGTH_LONG).show();
				}

				// For cancel, deny and any other code, the activity finishes; the debug toast
				// appears only when logging is enabled.
				this.finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (LogHelper.logEnabled) {
					Toast.makeText(this, "发送被拒绝", Toast.LENGTH_LONG).show();
				}
				this.finish();
				break;
			default:
				if (LogHelper.logEnabled) {
					Toast.makeText(this, "发送返回", Toast.LENGTH_LONG).show();
				}

				this.finish();
				break;
			}
		}
	}

	@Override
	protected void inflateLayout() {
		// Puts the WeChat layout into the parent's content area and sets the screen title.
		addContentView(R.layout.weixin_activity);
		setTitle("微信登录");
	}

	@Override
	public boolean limit(int flag, int currentCount, String keyword) {
		// Required by the parent class; this activity always returns false.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stores the application for the static fields, and registers with the event bus so
		// closeEvent can finish this screen. onDestroy unregisters it.
		super.onCreate(savedInstanceState);
		app = ((Anywhered) this.getApplication());
		EventBusProvider.getInstance().register(this);
		// 注册登录api
		if (wxApi == null) {
			wxApi = WXAPIFactory
					.createWXAPI(WXEntryActivity.this, Constants.WEIXIN_APP_ID,
							false);
			wxApi.registerApp(Constants.WEIXIN_APP_ID);
		}

		// 微信登录按钮初始化
		tryAgainButton = (Button) findViewById(R.id.weixinTryAgainButton);
		// The retry button starts sign-in when WeChat is installed; otherwise it shows a toast and
		// closes the activity.
		tryAgainButton.setVisibility(View.VISIBLE);
		tryAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (wxApi.isWXAppInstalled()) // 判断手机上是否有微信客户端
				{

					sendAuthRequest();
					Log.d("SDKQQAgentPref", "FirstLaunch_SDK:"
							+ SystemClock.elapsedRealtime());

				} else {

					Toast.makeText(WXEntryActivity.this, "当前手机没有微信,不支持登录",
							Toast.LENGTH_SHORT).show();

					WXEntryActivity.this.finish();

				}

			}
		});

		// When WeChat launches this activity with a result, this call hands it to onResp.
		wxApi.handleIntent(getIntent(), this);

	}

	@Subscribe
	public void closeEvent(CodeEvent event) {
		CommonUtil.logInfo("收到关闭");
		this.finish();
	}

	@Override
	protected void onDestroy() {
		EventBusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onDialogKeyDown(int keyCode, KeyEvent event) {

		this.finish();
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current before the new WeChat result is decoded.
		this.setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	/**
	 * 绑定微信帐号
	 */

	private static class WeiboBindTask extends BaseTask {
		/**
		 * When set, each task step writes debug log lines.
		 */
		private static final boolean debugLog = LogHelper.logEnabled;

		/**
		 * caught exception.
		 */
		private Exception exception;

		/**
		 * Created in onPreExecute and dismissed in onCancelled or onBindResult.
		 */
		private ProgressDialog progressDialog;

		private Activity activity;
		private LocalBroadcastManager localBroadcastManager;
		private String openId;

		private String weiboId;
		private String token;

		/**
		 * Holds the activity for dialogs and navigation, the WeChat openid and unionid, and the
		 * token sent with the bind request.
		 */
		public WeiboBindTask(Activity activity, String openId, String weiboId,
				String token) {
			this.activity = activity;
			this.openId = openId;
			this.weiboId = weiboId;
			this.token = token;

			localBroadcastManager = LocalBroadcastManager.getInstance(activity);
		}

		@Override
		protected void onPreExecute() {

			if (debugLog) {
				Log.d("LoginTask", "onPreExecute()");
			}

			progressDialog = new ProgressDialog(activity);
			progressDialog
					.setMessage("正在绑定" + Anywhered.APP_NAME);

		}

		/**
		 * Tries the bind request up to three times, and retries only when it throws. For example,
		 * exceptions on tries 1 and 2 and success on try 3 return that result with exception
		 * cleared; three exceptions leave exception set.
		 */
		protected BaseData bindWeibo(Void... none) {
			if (debugLog) {
				Log.d("LoginTask", "doInBackground()");
			}

			BaseData baseData = null;
			int maxTries = 3;
			int tries = 0;

			while (true) {

				try {

					WeiboParam param = new WeiboParam();
					param.setWeiboId(weiboId);
					param.setWeixinOpenId(openId);
					param.setWeiboType(4);
					param.setToken(token);
					param.setChannel(Anywhered.MCHANNEL);

					baseData = ActionClient.getInstance().getWeiboAction()
							.weiboBinding(param);

					if (baseData != null) {
						if ("success".equals(baseData.getResult())) {

							// After a successful bind, saves [unionid, "1"] as the stored WeChat
							// info, creating the array when nothing was saved before.
							String[] info = PreferenceCacheHelper
									.getWeixin(activity);
							if (info == null) {
								info = new String[2];
							}
							info[0] = weiboId;
							info[1] = "1";
							PreferenceCacheHelper.setWeixin(app, info);

						}

					}

					// Clears any exception left from an earlier failed try, so onBindResult sees
					// success.
					exception = null;

				} catch (final Exception e) {
					exception = e;
					if (debugLog) {
						Log.d("LoginTask", "Caught Exception logging in.", e);
					}

					if (++tries >= maxTries) {
						break;
					}

					continue;
				}

				// Any attempt that did not throw ends the loop, whether or not the server reported
				// success.
				break;

			}

			return baseData;

		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Runs on the task's worker thread. Its result reaches onPostExecute and then
			// onBindResult.
			return bindWeibo((Void[]) params);
		}

		@Override
		protected void onCancelled() {
			progressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Object result) {
			onBindResult((BaseData) result);
		}

		/**
		 * Nothing is shown when the request threw or returned nothing. On success, the destination
		 * picks the next screen, each branch resets the destination to "main" with both share
		 * flags set to "0", and a binding-change broadcast is sent.
		 */
		protected void onBindResult(BaseData data) {

			progressDialog.dismiss();

			if (exception == null && data != null) {

				if (data != null) {

					if ("success".equals(data.getResult())) {

						if (TextUtils.equals("binding", app
								.getGoWhereAfterWeibo())) {

							Intent _intent = new Intent(activity,
									PublishMessageActivity.class);
							// "binding" opens the publish screen in share mode.
							_intent.putExtra("INTENT_ACTION_TYPE",
									"share");
							activity.startActivity(_intent);

							app.setGoWhereAfterWeibo("main");
							app.setShareToQzone("0");
							app.setShareToQQweibo("0");

						} else if (TextUtils.equals("setting", app
								.getGoWhereAfterWeibo())) {

							Intent _intent = new Intent(activity,
									ModifyUserBindWeiboActivity.class);
							// "setting" opens the bind-settings screen with a refresh marker.
							_intent.putExtra(
									"fresh",
									"fresh");

							activity.startActivity(_intent);

							app.setGoWhereAfterWeibo("main");
							app.setShareToQzone("0");
							app.setShareToQQweibo("0");
						} else if (TextUtils.equals("forwarding",
								app.getGoWhereAfterWeibo())) {

							Intent _intent = new Intent(activity,
									PublishMessageActivity.class);
							// "forwarding" opens the publish screen with forwarding set as both
							// the response and the action type.
							_intent.putExtra(
									"INTENT_ACTION_RESPONSE",
									"forwarding");

							_intent.putExtra("INTENT_ACTION_TYPE",
									"forwarding");
							activity.startActivity(_intent);
							app.setGoWhereAfterWeibo("main");
							app.setShareToQzone("0");
							app.setShareToQQweibo("0");

						} else if (TextUtils.equals("shareFragment",
								app.getGoWhereAfterWeibo())) {

							Intent _intent = new Intent(activity,
									ShareActivity.class);
							activity.startActivity(_intent);

							app.setGoWhereAfterWeibo("main");
							app.setShareToQzone("0");
							app.setShareToQQweibo("0");
						}

						// Sent after every successful bind, whichever destination was set, so
						// local listeners can refresh their binding state.
						Intent changeIntet = new Intent(
								Anywhered.INTENT_ACTION_CHANGEBINDINGWEIBO);
						localBroadcastManager.sendBroadcast(changeIntet);

					} else {

						// A failure with a server message shows it, then posts CodeEvent so
						// WXEntryActivity closes itself; without a message, a generic failure
						// toast is shown.
						if (!TextUtils.isEmpty(data.getDesc())) {

							ToastUtil.showLongToast(app, data.getDesc());

							CommonUtil.logInfo("发送关闭");
							EventBusProvider.getInstance().post(new CodeEvent());
						} else {

							ToastUtil.showToast(app, "绑定失败");
						}

					}

				} else {
					Toast.makeText(activity, exception.toString(),
							Toast.LENGTH_SHORT).show();
				}

			}

		}

	}

	/**
	 * 提交微信信息并返回结果
	 */

	private static class WeiboInfoUploadTask extends BaseTask {

		/**
		 * Keeps the exception from the most recent failed try, or null; it is passed on to the
		 * callback.
		 */
		Exception lastException = null;
		private ProgressDialog progressDialog;
		private Activity activity;
		private TaskCallback callback;

		private String openId;

		private String weiboId;
		private String token;

		String userInfoJsonText;

		private PushAgent mPushAgent;

		public WeiboInfoUploadTask(Activity activity, TaskCallback callback,
				String openId, String weiboId, String token,
				String userInfoJsonText) {
			// The dialog is built here with the activity, then shown in onPreExecute and cancelled
			// in onUploadResult.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("正在上传你的信息");

			this.activity = activity;
			this.callback = callback;

			this.openId = openId;
			this.weiboId = weiboId;
			this.token = token;

			this.userInfoJsonText = userInfoJsonText;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		/* 解析微信性别信息 */
		private String parseSex(JSONObject jsonObj) throws JSONException {
			// WeChat sex "1" becomes "男", "2" becomes "女", and anything else an empty string.
			// getString turns a numeric 1 into "1", but a missing key throws.
			String sex = "";
			if (jsonObj.getString("sex").equals("1")) {
				sex = "男";
			} else if (jsonObj.getString("sex").equals("2")) {
				sex = "女";
			}
			return sex;
		}

		/* 解析微信头像信息 */
		private String parseAvatar(JSONObject jsonObj) throws JSONException {
			String avator = "";
			if (jsonObj.getString("headimgurl") != null) {
				if (jsonObj.getString("headimgurl").contains("http:")) {
					avator = jsonObj.getString("headimgurl");
				}
			}
			return avator;
		}

		/**
		 * 解析微信信息
		 * 
		 * @param userinfoJson
		 *            微信返回的userinfoJson
		 * @return 返回一个包含微信信息的数组
		 * @throws JSONException
		 */
		private String[] parseUserInfo(String userinfoJson)
				throws JSONException {
			// Returns nickname, avatar and sex in that order, and the setters below read the array
			// by those positions.
			JSONObject obj = new JSONObject(userinfoJson);
			return new String[] { obj.getString("nickname"),
					parseAvatar(obj), parseSex(obj) };

		}

		/**
		 * Uploads the profile and stores the returned login data, trying up to three times. A try
		 * counts when it throws or when no login data comes back. For example, a first reply
		 * without login data followed by a full second reply ends on try 2. The BaseData from the
		 * last reply is returned.
		 */
		protected BaseData uploadWeiboInfo(Void... none) {

			BaseData data = null;
			Pair r = null;
			LoginData login = null;

			int maxTries = 3;
			int tries = 0;

			while (tries < maxTries) {

				try {

					final String deviceInfo = Build.MODEL + "_"
							+ Build.VERSION.SDK + "_" + Build.VERSION.RELEASE;

					WeiboParam param = new WeiboParam();
					param.setWeiboId(weiboId);
					param.setWeixinOpenId(openId);

					String[] userInfoP = parseUserInfo(userInfoJsonText);

					param.setName(userInfoP[0]);
					param.setSex(userInfoP[2]);
					param.setPhoto(userInfoP[1]);

					param.setWeiboType(4);
					param.setSecret("0");
					param.setToken(token);
					param.setPhoneType("android");
					param.setDeviceId(CommonUtil.getDeviceId(app));
					param.setVersion(CommonUtil.getVersionName(app));
					param.setEncryptCode(app.getCheckMeCode());
					param.setMobile(deviceInfo);
					param.setChannel(Anywhered.MCHANNEL);

					// 获取推送token，一并上传至服务端
					mPushAgent = PushAgent.getInstance(app);

					CommonUtil.logInfo("WXEntryActivity获取到的推送ID："
							+ mPushAgent.getRegistrationId());

					// The push registration id is sent with the upload so the server can reach
					// this device.
					param.setUmDeviceToken(mPushAgent.getRegistrationId());
					if (TextUtils
							.isEmpty(PreferenceCacheHelper.getRuid(app))) {
						UuidGenerator uuid = new UuidGenerator();
						PreferenceCacheHelper.setRuid(app, uuid.toString());
					}

					PhoneParam phoneParamPs = PreferenceCacheHelper
							.getPhoneParam(app);
					String ip = CommonUtil.getFirstNonLoopbackAddress()
							.toString();
					if (!TextUtils.isEmpty(ip) && ip.contains("/")) {
						ip = ip.replace("/", "");
					}
					phoneParamPs.setClientAddr(ip);
					param.setPhoneParam(phoneParamPs);

					// The reply pairs the server status (first) with the login data (second);
					// either may be missing.
					r = ActionClient.getInstance().getWeiboAction()
							.weiboInfo(param);

					if (r != null) {
						data = (BaseData) r.first;
						login = (LoginData) r.second;
					}

					tries++;
					// 没有拿到登录信息时重试
					if (login == null) {
						continue;
					}

					final UserData user = login.getUser();
					if (user != null) {

						// Sets the user id as the push alias. If that fails, the alias is deleted
						// and then set again from inside the delete callback.
						mPushAgent.setAlias("" + user.getId(),
								"ixvodex", new UTrack.ICallBack() {
									@Override
									public void onMessage(boolean b,
											String s) {
										CommonUtil.logInfo("WXEntryActivity设置别名："
												+ b + "---" + s);

										if (!b) {
											mPushAgent.deleteAlias(
													"" + user.getId(),
													"ixvodex",
													new UTrack.ICallBack() {
														@Override
														public void onMessage(
																boolean b,
																String s) {
															CommonUtil.logInfo("WXEntryActivity移除别名："
																	+ b
																	+ "---"
																	+ s);
															mPushAgent.setAlias(
																	"" + user.getId(),
																	"ixvodex",
																	new UTrack.ICallBack() {
																		@Override
																		public void onMessage(
																				boolean b,
																				String s) {
																			CommonUtil.logInfo("WXEntryActivity重新设置别名："
																					+ b
																					+ "---"
																					+ s);
																		}
																	});
														}
													});

										}
									}
								});

						// First records a WeChat account keyed by openid as user type 2. If the
						// server returns a password, type 1 and the id/password account overwrite
						// these below.
						PreferenceCacheHelper.saveAccount(app, openId,
								null, null);

						PreferenceCacheHelper.setUserType(app, 2);

						PreferenceCacheHelper.setVipFlag(
								activity, user.getVip());
						PreferenceCacheHelper.saveUserData(
								activity, user);

						PreferenceCacheHelper.setVipLevel(
								activity, user.getVipLevel());

						app.weiboNumber = openId;

						PreferenceCacheHelper.setUserLoginType(app,
								"weixin");

						// Only a value of exactly 1 sets the bad-message flag; null or any other
						// value stores 0.
						Anywhered
								.setHasBadMessage(login.getSysBlackUser() != null
										&& login.getSysBlackUser() == 1 ? 1 : 0);

						if (!TextUtils.isEmpty(login.getPassword())) {

							PreferenceCacheHelper.setUserType(
									activity, 1);
							PreferenceCacheHelper.saveAccount(
									activity,
									""
											+ login.getUser().getId(),
									login.getPassword(),
									login.getEasemobPassword());

							user.setHavePwd(1);

						}

					}

					PreferenceCacheHelper.saveThirdPartyAccounts(app, login.getWeibos());

					// Accounts containing "@" are stored as email and all others as phone, each as
					// [account, id, valid]. A later entry of the same kind overwrites an earlier
					// one.
					if (login.getAccounts() != null
							&& login.getAccounts().size() != 0) {
						List<AccountData> accounts = login.getAccounts();

						for (int i = 0; i < accounts.size(); i++) {
							if (accounts.get(i).getAccount() != null
									&& accounts.get(i).getAccount().contains("@")) {
								final String[] map_data = {
										accounts.get(i).getAccount(),
										accounts.get(i).getId().toString(),
										accounts.get(i).getValid().toString(), };

								PreferenceCacheHelper.setEmail(activity, map_data);

							} else {
								final String[] map_data = {
										accounts.get(i).getAccount(),
										accounts.get(i).getId().toString(),
										accounts.get(i).getValid().toString(), };

								PreferenceCacheHelper.setPhone(activity, map_data);
							}

						}
					}

					// Collects the server's reminder codes and adds 999 when the user's photo is
					// not validated (value 0).
					List<Integer> remindList = login.getRemind();
					if (remindList == null) {
						remindList = new ArrayList<Integer>();
					}
					if (Short.valueOf("0").equals(
							user.getValidPhoto())) {

						remindList.add(999);

					}

					if (remindList.size() > 0) {

						// Converts the codes to strings for preferences; for example, [3, 999]
						// becomes ["3", "999"]. A null code leaves a null slot.
						String[] _remind = new String[remindList.size()];
						for (int i = 0; i < _remind.length; i++) {
							Integer key = remindList.get(i);

							if (key != null) {
								_remind[i] = String.valueOf(key);
							}

						}
						PreferenceCacheHelper.setRemindFlag(app, _remind);
					}

				} catch (Exception e) {
					// A thrown exception is recorded and counts as one of the three tries.
					e.printStackTrace();
					lastException = e;
					tries++;
					continue;

				}
				// Reached only after login data was received and stored.
				break;
			}

			return data;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return uploadWeiboInfo((Void[]) params);
		}

		@Override
		protected void onPostExecute(final Object result) {
			onUploadResult((BaseData) result);
		}

		/**
		 * Closes the dialog and reports with taskId 22, which loginCallback checks for. Exceptions
		 * thrown by the callback are caught and printed.
		 */
		protected void onUploadResult(BaseData data) {
			progressDialog.cancel();

			try {
				callback.onResult(22, data, lastException);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

	}

}
