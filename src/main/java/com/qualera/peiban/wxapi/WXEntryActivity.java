/*
 * Handles the WeChat SDK's replies for both OAuth login and sharing. On a login reply, a worker
 * thread trades the auth code for an access token and profile over HTTP, and a Handler on the main
 * thread then asks the server whether the WeChat account is known. Unknown accounts first pass
 * through a sex-choice dialog; after that, the app's goWhereAfterWeibo value picks either
 * UserInfoUploadTask (login, ending in loginCallback, which signs into the chat service and opens
 * the main screen) or WeiboBindTask (binding WeChat to the current account). openId, unionId,
 * accessToken and the static userInfoJson carry state between these steps, and the static app must
 * be set in onCreate before any task runs. Share replies instead notify the red-packet task and
 * close the screen.
 */
package com.qualera.peiban.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.ModifyUserBindWeiboActivity;
import com.cybero.sns.android.anywhered.PublishMessageActivity;
import com.cybero.sns.android.anywhered.ShareActivity;
import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.NotifyCashRedPkgTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.WeiboUsedTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DebugLog;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.RedPacketState;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.util.UuidGenerator;
import com.cybero.sns.android.anywhered.widget.SelectDialog;
import com.cybero.sns.android.anywhered.wxapi.Constants;
import com.cybero.sns.android.model.LevelTag;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events;
import com.cybero.sns.android.rpc.task.DefaultCallback;
import com.cybero.sns.android.rpc.task.Result;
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
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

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
 * One instance serves as both the WeChat event handler and the SelectDialog callback, so the same
 * object receives the auth or share reply and the sex choice that continues registration.
 */
@SuppressLint("ShowToast")
public class WXEntryActivity extends MyFragmentActivity  implements SelectDialog.SelectCallback, IWXAPIEventHandler{
    /**
     * Created once in onCreate and reused by onNewIntent and the try-again button; handleIntent
     * passes WeChat results on to onResp.
     */
    public IWXAPI wxApi;
    /**
     * buildAccessTokenUrl replaces the upper-case placeholders APPID, SECRET and CODE; each
     * appears only once, so String.replace changes only the intended spot.
     */
    public String accessTokenUrlTemplate="https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    public String userInfoUrlTemplate="https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    /**
     * openId, unionId and accessToken stay empty strings until a token response parses. They are
     * written by requestAccessToken on the worker thread and read later on the main thread by the
     * Handler, select() and the tasks those start.
     */
    String openId="";
    String unionId="";
    String accessToken="";
    private Button tryAgainButton;
    /**
     * Set in onResp before the token thread starts; requestAccessToken reads only this field, so
     * building it must come first.
     */
    private String accessTokenRequestUrl="";
    private String authCode="";
    /**
     * Set when the server reports the WeChat account as not yet registered; loginCallback then
     * stores the new-user flag after a successful login.
     */
    private boolean registerPending;
    /**
     * Static so the profile JSON is shared by the Handler, by select() (which rewrites its sex
     * field) and by the upload task that parses it.
     */
    static String userInfoJson;
    /**
     * Assigned in onCreate; the static nested tasks read it directly, so none of them may run
     * before onCreate.
     */
    static Anywhered app;
    static Boolean debugMode = LogHelper.logEnabled;
    /**
     * The Handler is created with the activity on the main thread, so handleMessage runs there
     * even though fetchUserInfo posts from the worker thread.
     */
    @SuppressLint("HandlerLeak")
    Handler userInfoHandler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the parsed WeChat profile; a null object leads to the retry branch at the
			// end.
			JSONObject obj = (JSONObject)msg.obj;
			if (obj!=null) {
				userInfoJson = obj.toString();
				CommonUtil.logInfo("微信用户信息："+userInfoJson);
				// Device description joined with underscores, e.g. model X1 on API 29, release 10
				// gives "X1_29_10".
				String mobile = android.os.Build.MODEL
						+ "_" + android.os.Build.VERSION.SDK_INT + "_" + android.os.Build.VERSION.RELEASE;
				// The unionId goes into the weibo-id slot and the openId into its own field; the
				// server uses these together with the token to look up the account.
				WeiboParam weiboParam = new WeiboParam();
				weiboParam.setWeiboId(unionId);
				weiboParam.setWeixinOpenId(openId);//微信openId
				weiboParam.setWeiboType(4);//微信
				weiboParam.setSecret("0");
				weiboParam.setToken(accessToken);
				weiboParam.setPhoneType("android");
			    weiboParam.setDeviceId(CommonUtil
						.getDeviceId(app));
			    weiboParam.setVersion(CommonUtil
						.getVersionName(app));
			    weiboParam.setEncryptCode(app.getCheckMeCode());
				weiboParam.setMobile(mobile);
				weiboParam.setChannel(Anywhered.MCHANNEL);

				// Makes sure a ruid is stored before the phone parameters are read from
				// preferences.
				if (TextUtils.isEmpty(PreferenceCacheHelper.getRuid(app))) {
					UuidGenerator uuidGenerator = new UuidGenerator();
					PreferenceCacheHelper.setRuid(app,uuidGenerator.toString());
				}
				PhoneParam phoneparam = PreferenceCacheHelper.getPhoneParam(app);
				String clientAddr = CommonUtil.getFirstNonLoopbackAddress().toString();
				if (!TextUtils.isEmpty(clientAddr)&&clientAddr.contains("/")) {
					clientAddr = clientAddr.replace("/", "");
				}
				phoneparam.setClientAddr(clientAddr);
				weiboParam.setPhoneParam(phoneparam);


				// The server's answer decides between the registration path and direct login or
				// binding.
				new WeiboUsedTask(weiboParam, new TaskCallback() {

					@Override
					public void onResult(int taskId,Object result, Exception error) throws Exception {
						if(result!=null){
							// "success" here means the account is not registered yet, as the log
							// line records; the user must pick a sex first, and select() then
							// continues the flow.
							if (((BaseData)result).getResult().equals("success")){
								List<LevelTag> sexTags = new ArrayList<LevelTag>();
								sexTags.add(createSexOption(false, (short) 0, "男"));
								sexTags.add(createSexOption(false, (short) 1, "女"));
								// Two options, 男 at level 0 and 女 at level 1; showSexDialog
								// preselects the first.
								showSexDialog(sexTags, "请选择性别", 1, (short) 0);

								CommonUtil.logInfo("----------未注册----------");
								registerPending = true;
							}else{
								// For a registered account the destination picks the task: "main"
								// logs in through UserInfoUploadTask, the four share and setting
								// destinations bind through WeiboBindTask, and any other value
								// starts nothing.
								if (TextUtils.equals("binding", app.getGoWhereAfterWeibo())) {
									new WeiboBindTask(WXEntryActivity.this,openId, unionId, accessToken).executeN();
								}else if(TextUtils.equals("main", app.getGoWhereAfterWeibo())){
									new UserInfoUploadTask(WXEntryActivity.this, loginCallback, openId,unionId,accessToken , userInfoJson).executeN();
								}else if(TextUtils.equals("setting", app.getGoWhereAfterWeibo())){
									new WeiboBindTask(WXEntryActivity.this,openId, unionId, accessToken).executeN();
								}else if(TextUtils.equals("forwarding", app.getGoWhereAfterWeibo())){
									 new WeiboBindTask(WXEntryActivity.this,openId, unionId, accessToken).executeN();
								}else if(TextUtils.equals("shareFragment", app.getGoWhereAfterWeibo())){
									 new WeiboBindTask(WXEntryActivity.this,openId, unionId, accessToken).executeN();
								}
								CommonUtil.logInfo("----------已经注册过----------");
							}

						}else{

							// A null result means the check failed, so the task's error is shown
							// instead.
							ErrorToaster.showToast(app, error);
						}
					}
				}).executeN();
				
			}else{
				// Repeats the profile request only when both a token and an openId are already
				// known; otherwise only the toast appears.
				Toast.makeText(WXEntryActivity.this, "获取用户资料失败".toString(), Toast.LENGTH_SHORT).show();
				if (!TextUtils.isEmpty(accessToken)&&!TextUtils.isEmpty(openId)) {
					String url = buildUserInfoUrl(accessToken, openId);
					 fetchUserInfo(url);
				} 
			}
				
		}
		
    	
    };
    /**
     * Receives the UserInfoUploadTask outcome, which always reports with task id 22; other ids are
     * ignored.
     */
    @SuppressWarnings("deprecation")
	private TaskCallback loginCallback = new TaskCallback() {

		@Override
		public void onResult(int taskId,Object result, Exception executeError) {
			if(taskId==22) {
				// Casting a null result yields null, so the cast is harmless here; the null check
				// right after guards every use.
				BaseData attemptResult = (BaseData) result;
				if (result != null) {
					if ("success".equalsIgnoreCase(attemptResult.getResult())) {
						CommonUtil.logInfo("登录成功");
						// Only accounts that went through the not-registered branch get the
						// new-user flag.
						if (registerPending) {
							CommonUtil.logInfo("添加新用户注册积分奖励提示");
							PreferenceCacheHelper.setShowNewUser(app, true);
						}
						
						MobclickAgent.onEvent(WXEntryActivity.this,"register_success", Anywhered.MCHANNEL);
						// Reads the account saved by UserInfoUploadTask: index 2 is the
						// chat-service login password, and indices 0 and 1 become the chat user
						// name and password after login succeeds.
						final String[] strs = PreferenceCacheHelper.getAccount(WXEntryActivity.this);
						UserData userData = PreferenceCacheHelper.getUserData(WXEntryActivity.this);
						final String nick = userData.getName();
						final String userId = userData.getId() + "";
						// Start time kept only for the debug timing toast, e.g. a login finishing
						// 350 ms later shows "350ms".
						final long start = System.currentTimeMillis();
						if (debugMode) { // debug
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), "开始登录环信", Toast.LENGTH_SHORT).show();
								}
							});
						}
						// Chat login is asynchronous: the welcome toast, friends task and main
						// screen below run without waiting, and the activity finishes, so these
						// callbacks show their toasts through the application context.
						EMClient.getInstance().login(userId, strs[2], new EMCallBack() {

							@Override
							public void onError(final int code, final String message) {
								// Toasts are posted through runOnUiThread so they can be shown
								// from whatever thread the callback arrives on.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
												Toast.LENGTH_SHORT).show();
									}
								});
							}

							@Override
							public void onProgress(int arg0, String arg1) {
							}

							@Override
							public void onSuccess() {
								if (debugMode) { // debug
									final long costTime = System.currentTimeMillis() - start;
									System.out.println("su1" + costTime + "ms");
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(getApplicationContext(), "登录环信成功" + costTime + "ms", Toast.LENGTH_SHORT)
													.show();
										}
									});
								}
								Anywhered.refreshTop = 0;
								// 设置环信
								Anywhered.getHxInstance().setHxUserName(strs[0]);
								Anywhered.getHxInstance().setHxPassword(strs[1]);

								// Groups and conversations must load for the chat session; if
								// loading throws, the chat login is undone with logout and the
								// nick update is skipped.
								try {
									// 第一次登录或者之前logout后再登录，加载所有本地群和回话
									EMClient.getInstance().groupManager().loadAllGroups();
									EMClient.getInstance().chatManager().loadAllConversations();
								}
								catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										public void run() {
											DemoHXSDKHelper.getInstance().logout(true, null);
											Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT)
													.show();
										}
									});
									return;
									
								}
								// A failed nick update is only logged; the login still stands.
								boolean updatenick = EMClient.getInstance().updateCurrentUserNick(nick);
								if (!updatenick) {
									Log.e("LoginActivity", "update current user nick fail");
								}

							}
						});
						Toast.makeText(WXEntryActivity.this, "‘" + Anywhered.APP_NAME + "' 欢迎你的到来", Toast.LENGTH_SHORT).show();
						app.startFriendsTask();
						// CLEAR_TOP brings an existing main screen to the front and removes
						// activities above it, and this screen then finishes.
						Intent intent = new Intent(WXEntryActivity.this,
								SlidingFragmentActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

						finish();
					} else if( attemptResult.getResult()!=null && attemptResult.getResult().equals("failure")) {
						if (Integer.valueOf(501).equals(attemptResult.getErrcode())){
							DialogHelper.showNonOfficialVersionWarning(WXEntryActivity.this);
						}else if(Integer.valueOf(504).equals(attemptResult.getErrcode())){
							PreferenceCacheHelper.setDeclarationUserId(app,attemptResult.getId());
							DialogHelper.showDeclarationDialog(WXEntryActivity.this,attemptResult.getDesc());
						}else if(Integer.valueOf(505).equals(attemptResult.getErrcode())){
							PreferenceCacheHelper.setDeclarationUserId(app,attemptResult.getId());
							DialogHelper.showDeclarationDialog(WXEntryActivity.this,attemptResult.getDesc());
						}else if(Integer.valueOf(317).equals(attemptResult.getErrcode())){
							List<LevelTag> sexTags = new ArrayList<LevelTag>();
							sexTags.add(createSexOption(false, (short) 0, "男"));
							sexTags.add(createSexOption(false, (short) 1, "女"));
							showSexDialog(sexTags, "请选择性别", 1, (short) 0);
						}else{
							if (attemptResult.getResult()!=null && attemptResult.getDesc()!=null && !attemptResult.getDesc().equals("")) {
								Toast.makeText(WXEntryActivity.this, attemptResult.getDesc(), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(WXEntryActivity.this, "上传用户信息失败，请重试！", Toast.LENGTH_SHORT).show();
							}
						}
					}else {
						// The result is neither success nor failure, including a null result
						// string, so the server's desc is shown if present.
						if (attemptResult!=null && attemptResult.getDesc()!=null) {
							Toast.makeText(WXEntryActivity.this, attemptResult.getDesc(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(WXEntryActivity.this, "上传用户信息失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	};
	/**
	 * Body of the worker thread that onResp starts and then joins.
	 */
	public Runnable accessTokenTask = new Runnable() {
		@Override
		public void run() {
			requestAccessToken();
		}
	};

	/**
	 * 创建性别选项
	 */
	private LevelTag createSexOption(boolean selected,short level,String name) {
		// The enabled flag holds the selected state; level is the value paired with the option
		// name.
		LevelTag tag = new LevelTag();
		tag.setEnabled(selected);
		tag.setLevel(level);
		tag.setName(name);
		return tag;
	}

	/**
	 * Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c"; if encoding throws, the input is
	 * returned unchanged.
	 */
	public static String urlEncode(String str){
		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}


	/**
	 * Asks WeChat for the snsapi_userinfo scope, which the later profile request needs; the reply
	 * with its code comes back through onResp.
	 */
	private void sendAuthRequest() {
		// send oauth request
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		wxApi.sendReq(req);
	}
	
	/**
	 * Clears enabled on every tag in place.
	 */
	private void clearSelection(List<LevelTag> tags){
		for(int i=0;i<tags.size();i++){
			tags.get(i).setEnabled(false);
		}
	}
	/**
	 * Runs on the worker thread: trades the auth code for access_token, openid and unionid, then
	 * fetches the profile on the same thread when the first two are present.
	 */
	private void requestAccessToken() {
		HttpURLConnection connection=null;
		try {
			//请求accessToken并且处理
			URL url = new URL(accessTokenRequestUrl);
			connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("POST");
			connection.connect();
			// Non-200 responses skip parsing and leave the fields as they were, so the empty check
			// below reports failure if they were never set.
			if(connection.getResponseCode()==200){
			InputStream in = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String str = null;
			StringBuffer sb = new StringBuffer();
			while((str = reader.readLine())!=null){
				sb.append(str);
			}
			in.close();
			str = sb.toString();
  			JSONObject jsonObject = new JSONObject(str);
  			// get and getString throw when a key is missing, and the exception is caught below; a
  			// reply without unionid therefore still keeps the token and openid assigned before it,
  			// along with the earlier unionId.
  			accessToken = (String)jsonObject.get("access_token");
			openId = (String)jsonObject.get("openid");
			unionId = jsonObject.getString("unionid");

			}
		} catch (IOException | JSONException e) {

			e.printStackTrace();
		} finally{
			if(connection!=null){
			connection.disconnect();
			}
		}
		
		// Decides on the field values rather than on whether an exception happened; the failure
		// toast is posted to the UI thread because this code runs on the worker.
		if(TextUtils.isEmpty(accessToken)||TextUtils.isEmpty(openId)){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(WXEntryActivity.this, "获取用户信息失败", 0).show();
					
				}
			});
		}else{
			String uinfoUrl = buildUserInfoUrl(accessToken, openId);
			fetchUserInfo(uinfoUrl);
		}
	}
	
	/**
	 * GETs the profile JSON and hands it to userInfoHandler as msg.obj; on a non-200 status or a
	 * parse error nothing is sent.
	 */
	private void fetchUserInfo(String url) {
			HttpURLConnection uconnection = null;
			InputStream userInfoinput = null;
		try {
			URL uurl = new URL(url);
			uconnection = (HttpURLConnection) uurl.openConnection();
			uconnection.setRequestMethod("GET");
			uconnection.connect();
			if (uconnection.getResponseCode() == 200) {
				userInfoinput = uconnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						userInfoinput));
				String temp = null;
				StringBuffer sBuffer = new StringBuffer();
				while ((temp = reader.readLine()) != null) {
					sBuffer.append(temp);
				}
				String userInfo = sBuffer.toString();
				JSONObject jsonObject = new JSONObject(userInfo);
				if (TextUtils.isEmpty(accessToken)||TextUtils.isEmpty(openId)) {
					Toast.makeText(WXEntryActivity.this, "获取用户信息失败", 0);
				}else {
					// Passing the profile through the Handler moves the server check and dialogs
					// onto the main thread.
					Message msg = new Message();
					msg.obj = jsonObject;
					msg.what = 0;
					userInfoHandler.sendMessage(msg);
				}
			}
		} catch (IOException | JSONException e) {

			e.printStackTrace();
		} finally {
			if (uconnection != null) {
				uconnection.disconnect();
			}
			// The stream is closed after disconnect; both steps are guarded for the case where the
			// connection or stream was never opened.
			if (userInfoinput != null) {
				try {
					userInfoinput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Example: code "abc" gives "...&code=abc&grant_type=authorization_code", with the app id and
	 * secret encoded the same way.
	 */
	public String buildAccessTokenUrl(String authCode) {

		String url = accessTokenUrlTemplate.replace("APPID", urlEncode(Constants.WEIXIN_APP_ID));
		url = url.replace("SECRET", urlEncode(Constants.APP_SECRET));
		url = url.replace("CODE", urlEncode(authCode));
		return url;
	}
	/**
	 * Both values are URL-encoded before being put in, e.g. an openid "o+1" is sent as "o%2B1".
	 */
	public String buildUserInfoUrl(String accessToken,String openId) {
		String url = userInfoUrlTemplate.replace("ACCESS_TOKEN", urlEncode(accessToken));
		url = url.replace("OPENID", urlEncode(openId));
		return url;
	}
	/**
	 * 设置性别
	 */
	public void showSexDialog(List<LevelTag> tags,String title,int multiSelect,Short orig){
		// The copy holds the same LevelTag objects, so clearing the tags and enabling the first
		// one through tmp also changes the list given to the dialog; 男 starts selected.
		List<LevelTag> tmp = new ArrayList<LevelTag>(tags);
		clearSelection(tmp);
		tmp.get(0).setEnabled(true);
		// This activity is passed as the SelectCallback, so the choice arrives in select().
		SelectDialog dialog = new SelectDialog(this, 2, title, this, multiSelect);
		dialog.setSingleChoice(true);
		dialog.setItems(tags);
		dialog.setOriginal(orig);
		dialog.show();
		
	}
	/**
	 * Called through the EventBus registration made in onCreate; WeiboBindTask posts a CodeEvent
	 * after a rejected binding that came with a server message, which closes this screen.
	 */
	@Subscribe
	public void closeEvent( Events.CodeEvent event){
		CommonUtil.logInfo("收到关闭");
		finish();
	}
	/**
	 * Static nested task that logs in or registers the WeChat account on the server, makes up to
	 * three attempts, stores the returned account data, and reports back through the callback with
	 * id 22.
	 */
	private static class UserInfoUploadTask extends BaseTask{
		private Activity activity;
		/**
		 * Holds the exception from the latest failed attempt; it is passed to the callback
		 * together with the result.
		 */
		Exception lastError = null;
		private TaskCallback callback;
		private String openId;
		private String weiboId;
		private String token;
		private  PushAgent pushAgent;
		String userInfoJson;
		public UserInfoUploadTask(Activity activity,TaskCallback callback,String openId,String weiboId,String token,String userInfoJson){
			// The progress dialog is built here, shown in onPreExecute and cancelled in
			// onUploadResult.
			progressDialog=new ProgressDialog(activity);
			progressDialog.setMessage("正在上传你的信息");
			this.activity=activity;	
			this.callback = callback;
			this.openId = openId;
			this.weiboId = weiboId;
			this.token = token;
			this.userInfoJson = userInfoJson;
		}
		private ProgressDialog progressDialog;
		/**
		 * Maps WeChat's sex code "1" to 男, "2" to 女 and anything else to an empty string; select()
		 * writes these same codes from the dialog choice.
		 */
		private String parseSex(JSONObject obj) throws JSONException {
			return obj.getString("sex").equals("1")?"男":obj.getString("sex").equals("2")?"女":"";
		}
		/**
		 * Returns nickname, avatar URL and sex in that order; uploadUserInfo relies on these
		 * indices.
		 */
		private String[] parseUserInfo(String userinfo) throws JSONException{
			JSONObject obj = new JSONObject(userinfo);
			return new String[]{obj.getString("nickname"),parseAvatarUrl(obj),parseSex(obj)};
		}
		/**
		 * Keeps headimgurl only when it contains "http:" and otherwise sends an empty string; an
		 * address starting with "https:" does not match and also becomes empty.
		 */
		private String parseAvatarUrl(JSONObject obj) throws JSONException{
			return obj.getString("headimgurl") != null ? obj.getString("headimgurl").contains("http:") ? obj.getString("headimgurl"):"":"";
		}
		/**
		 * Makes up to three attempts: an exception or a missing LoginData starts the next one, and
		 * the first attempt that stores the login data breaks out. The last BaseData seen is
		 * returned even when every attempt fails.
		 */
		protected BaseData uploadUserInfo(Void... params){
			BaseData taskResult=null;
			LoginData dat = null;
			for(int i=1;i<=3;i++){
				try {
					// Build.VERSION.SDK is the string form of the API level, so this text matches
					// the one built in the Handler.
					String mobile = android.os.Build.MODEL
							+ "_" + android.os.Build.VERSION.SDK + "_" + android.os.Build.VERSION.RELEASE;
					WeiboParam weiboParam = new WeiboParam();
					weiboParam.setWeiboId(weiboId);
					weiboParam.setWeixinOpenId(openId);
					// Profile fields come from userInfoJson, which for a new account already
					// carries the sex chosen in the dialog.
					String[] userInfo = parseUserInfo(userInfoJson);
					weiboParam.setName(userInfo[0]);
					weiboParam.setSex(userInfo[2]);
					weiboParam.setPhoto(userInfo[1]);
					weiboParam.setWeiboType(4);
					weiboParam.setSecret("0");
					weiboParam.setToken(token);
				    weiboParam.setPhoneType("android");
				    weiboParam.setDeviceId(CommonUtil
							.getDeviceId(app));
				    weiboParam.setVersion(CommonUtil
							.getVersionName(app));
				    weiboParam.setEncryptCode(app.getCheckMeCode());
					weiboParam.setMobile(mobile);
					weiboParam.setChannel(Anywhered.MCHANNEL);
					
					// The push registration id is attached to the login request.
					pushAgent = PushAgent.getInstance(app);
	   				CommonUtil.logInfo("WXEntryActivity获取到的推送ID："+pushAgent.getRegistrationId());
					weiboParam.setUmDeviceToken(pushAgent.getRegistrationId());

					if (TextUtils.isEmpty(PreferenceCacheHelper.getRuid(app))) {
						UuidGenerator uuidGenerator = new UuidGenerator();
						PreferenceCacheHelper.setRuid(app,uuidGenerator.toString());
					}
					PhoneParam phoneparam = PreferenceCacheHelper.getPhoneParam(app);
					String clientAddr = CommonUtil.getFirstNonLoopbackAddress().toString();
					if (!TextUtils.isEmpty(clientAddr)&&clientAddr.contains("/")) {
						clientAddr = clientAddr.replace("/", "");
					}
					phoneparam.setClientAddr(clientAddr);
					weiboParam.setPhoneParam(phoneparam);

					// The pair holds the status in first and the login payload in second; a null
					// pair or a null payload leads to another attempt.
					Pair<BaseData,LoginData> result =
							ActionClient.getInstance().getWeiboAction().weiboInfo(weiboParam);
					if(result!=null){
						taskResult = result.first;
						dat=result.second;
					}
					if(dat==null) {
						continue;	
					}
					UserData user = dat.getUser();
					if(user!=null){
						// The account is first saved under the openId with user type 2. When the
						// server also returns a password, it is replaced by the numeric user id,
						// password and chat password, and the type becomes 1.
						PreferenceCacheHelper.saveAccount(app, openId, null, null);
						PreferenceCacheHelper.setUserType(app, 2);
						PreferenceCacheHelper.setVipFlag(activity, user.getVip());
						PreferenceCacheHelper.saveUserData(activity, user);
						PreferenceCacheHelper.setVipLevel(activity, user.getVipLevel());
						app.weiboNumber = openId;
						// 微信
						PreferenceCacheHelper.setUserLoginType(app, "weixin");
						//是否显示异常用户标志
						Anywhered.setHasBadMessage(dat.getSysBlackUser()!=null&&dat.getSysBlackUser()==1 ? 1 : 0);
						if (!TextUtils.isEmpty(dat.getPassword())) {
							PreferenceCacheHelper.setUserType(activity, 1);
							PreferenceCacheHelper.saveAccount(activity,""+dat.getUser().getId(),
									dat.getPassword(),dat.getEasemobPassword());
							user.setHavePwd(1);
						}
					}
					
					// Third-party bindings are saved even when no user object came back.
					PreferenceCacheHelper.saveThirdPartyAccounts(app, dat.getWeibos());
					
					// Entries whose account contains "@" are stored as email and the rest as
					// phone, each as [account, id, valid].
					if(dat.getAccounts()!=null&&dat.getAccounts().size()!=0){
						List< AccountData> accounts =  dat.getAccounts();
						for(int j=0; j<accounts.size(); j++){
							if(accounts.get(j).getAccount()!=null && accounts.get(j).getAccount().contains("@")){
								// 设置邮箱
								String[] email= new String[]{accounts.get(j).getAccount(),accounts.get(j).getId().toString(),accounts.get(j).getValid().toString()};
								PreferenceCacheHelper.setEmail(activity, email);
							} else {
								// 设置手机
								String[] phone= new String[]{accounts.get(j).getAccount(),accounts.get(j).getId().toString(),accounts.get(j).getValid().toString()};
								PreferenceCacheHelper.setPhone(activity, phone);
							}
						}
					}
					// Server reminder codes are turned into string flags, with 999 appended when
					// validPhoto equals 0; e.g. [3, null] gives ["3", null], since a null code
					// leaves its slot null.
					List<Integer> remindTypes =  dat.getRemind();
					if (remindTypes == null) {
						remindTypes = new ArrayList<Integer>();
					}
					if (Short.valueOf("0").equals(user.getValidPhoto())) {
						remindTypes.add(999);
					}
					if (remindTypes.size() > 0) {
						String[] decFlags = new String[remindTypes.size()];
						for (int j = 0; j < decFlags.length; j++) {
							Integer d = remindTypes.get(j);
							if (d != null) {
								decFlags[j] = String.valueOf(d);
							}
						}
						PreferenceCacheHelper.setRemindFlag(app, decFlags);
					}
					// Getting this far means the data was stored, so no further attempts run.
					break;
				} catch (Exception e) {

					e.printStackTrace();
					lastError=e;
				} 	

			}
			return taskResult;
		}
		/**
		 * Called from onPostExecute; an exception thrown by the callback is only printed.
		 */
		protected void onUploadResult(BaseData taskResult){
			progressDialog.cancel();
			try {
				callback.onResult(22, taskResult, lastError);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		@Override
		protected Object doInBackground(Object[] params) {
			return uploadUserInfo((Void[])params);
		}
		 @Override
	     protected void onPostExecute(Object result) {
			 onUploadResult((BaseData)result);
	     }
		 @Override
		 protected void onPreExecute() {
			 progressDialog.show();
		 }
	
	}
	/**
	 * Static nested task that binds the WeChat account to the logged-in user on the server, then
	 * opens the screen chosen by goWhereAfterWeibo.
	 */
	private static class WeiboBindTask extends BaseTask {
		private Activity activity;
		private String openId;
		private String weiboId;
		private String token;
		private static final boolean debugMode = LogHelper.logEnabled;
		private ProgressDialog progressDialog;
		private LocalBroadcastManager broadcastManager;
		/**
		 * Cleared after any attempt that does not throw; onBindResult acts only while it is null.
		 */
		private Exception lastError;
		public WeiboBindTask(Activity activity,String openId,String weiboId,String token){
			this.activity = activity;
			this.openId = openId;
			this.weiboId = weiboId;
			this.token = token;
			broadcastManager = LocalBroadcastManager.getInstance(this.activity);
		}
		protected BaseData bindWeibo(Void... params) {
			if (debugMode) Log.d("LoginTask", "doInBackground()");
			BaseData result=null;
			// The loop stops at the first attempt that returns without throwing, whether or not
			// the server said success; only exceptions cause another try.
			for (int i = 1; i <=3; i++) {
				try {
					//创建微博对象
					WeiboParam weiboParam = new WeiboParam();
					weiboParam.setWeiboId(weiboId);
					weiboParam.setWeixinOpenId(openId);//微信openId
					weiboParam.setWeiboType(4);//微信
					weiboParam.setToken(token);
					weiboParam.setChannel(Anywhered.MCHANNEL);
					result = ActionClient.getInstance().getWeiboAction().weiboBinding(weiboParam);
					if (result!=null&&"success".equals(result.getResult())) {
						//返回成功，赋值微博的ID和绑定状态
						String[] strs = PreferenceCacheHelper.getWeixin(activity);
						if(strs==null){
							strs = new String[2];
						}
						strs[0]=weiboId;
						//1 表示绑定
						strs[1]="1";
						PreferenceCacheHelper.setWeixin(app, strs);
					}
					// 标志位，判断有没有成功取得信息
					lastError = null;
				} catch (Exception e) {
					Exception error=lastError = e;
					if (debugMode)
						Log.d("LoginTask", "Caught Exception logging in.", error);
				} 
				if (lastError == null)
					break;
			}
			return result;
		}
		/**
		 * Does nothing beyond dismissing the dialog if the last attempt threw or no result came
		 * back.
		 */
		protected void onBindResult(BaseData result){
			progressDialog.dismiss();
			if (lastError == null&&result!=null) {
				if (null!=result) {

					if ("success".equals(result.getResult())) {

						// Each destination opens its own screen, then resets the destination to
						// "main" and both share flags to "0"; "main" itself opens nothing here.
						if (TextUtils.equals("binding", app.getGoWhereAfterWeibo())) {
							Intent intent=new Intent(activity,PublishMessageActivity.class);
							intent.putExtra("INTENT_ACTION_TYPE", "share");
							activity.startActivity(intent);
							app.setGoWhereAfterWeibo("main");
							app.setShareToQzone("0");
							app.setShareToQQweibo("0");
						}
						else if (TextUtils.equals("setting", app.getGoWhereAfterWeibo())) {
							Intent intent =new Intent(activity,ModifyUserBindWeiboActivity.class);
							intent.putExtra("fresh", "fresh");
							activity.startActivity(intent);
							app.setGoWhereAfterWeibo("main");
							app.setShareToQzone("0");
							app.setShareToQQweibo("0");
						}
						else if(TextUtils.equals("forwarding", app.getGoWhereAfterWeibo())){
							Intent intent=new Intent(activity,PublishMessageActivity.class);
							intent.putExtra("INTENT_ACTION_RESPONSE", "forwarding");
							intent.putExtra("INTENT_ACTION_TYPE", "forwarding");
							activity.startActivity(intent);
							app.setGoWhereAfterWeibo("main");
							app.setShareToQzone("0");
							app.setShareToQQweibo("0");
						}
						else if (TextUtils.equals("shareFragment", app.getGoWhereAfterWeibo())) {
							Intent intent=new Intent(activity,ShareActivity.class);
							activity.startActivity(intent);
							app.setGoWhereAfterWeibo("main");
							app.setShareToQzone("0");
							app.setShareToQQweibo("0");
						}
						// A local broadcast announces the change after every successful binding,
						// whatever the destination.
						Intent intent = new Intent(Anywhered.INTENT_ACTION_CHANGEBINDINGWEIBO);
						broadcastManager.sendBroadcast(intent);
						
					} else {
						// With a server message, the message is shown and a CodeEvent is posted,
						// which closeEvent receives to finish the activity; without one, only a
						// generic failure toast appears.
						if (!TextUtils.isEmpty(result.getDesc())) {
							ToastUtil.showLongToast(app, result.getDesc());

						CommonUtil.logInfo("发送关闭");
						Events.CodeEvent event = new Events.CodeEvent();
						// 然后发送这个对象即可
						EventBusProvider.getInstance().post(event);
						} else {
							ToastUtil.showToast(app, "绑定失败");
						}
						
					}
				} else {
					Toast.makeText(activity, lastError.toString(), 0).show();
				}
			}
		}
		@Override
		protected Object doInBackground(Object[] params) {
			return bindWeibo((Void[])params);
		}
		@Override
        protected void onCancelled() {
           // Dismisses the dialog when cancelled, just as it is dismissed on completion.
           progressDialog.dismiss();
       }
		@Override
	     protected void onPostExecute(Object result) {
			onBindResult((BaseData)result);
	     }
	     @Override
	     protected void onPreExecute() { 
		        if (debugMode) Log.d("LoginTask", "onPreExecute()");
		        progressDialog=new ProgressDialog(activity);
		        progressDialog.setMessage("正在绑定"+Anywhered.APP_NAME);
	     }
	}
	/**
	 * Continues registration after the sex dialog: writes sex "2" for 女 and "1" for any other
	 * choice into userInfoJson, then runs the same destination routing as the Handler's branch for
	 * registered accounts. Task id 1 is the only one handled.
	 */
	@Override
	public void select(int taskId, Object object, boolean isCancel) {

		switch(taskId){
		case 1:
			LevelTag sex = (LevelTag)object;
			
			try {
				JSONObject obj = new JSONObject(userInfoJson);
				if(sex.getName().equals("女")){
					obj.put("sex", "2");
				}else{
					obj.put("sex", "1");
				}
				// The rewritten JSON must be stored before UserInfoUploadTask is built, because
				// the task parses the string it is given.
				userInfoJson = obj.toString();
				if (TextUtils.equals("binding", app.getGoWhereAfterWeibo())) {
					new WeiboBindTask(WXEntryActivity.this,openId, unionId, accessToken).executeN();
				}else if(TextUtils.equals("main", app.getGoWhereAfterWeibo())){
					new UserInfoUploadTask(WXEntryActivity.this, loginCallback, openId,unionId,accessToken , userInfoJson).executeN();
				}else if(TextUtils.equals("setting", app.getGoWhereAfterWeibo())){
					new WeiboBindTask(WXEntryActivity.this,openId, unionId, accessToken).executeN();
				}else if(TextUtils.equals("forwarding", app.getGoWhereAfterWeibo())){
					 new WeiboBindTask(WXEntryActivity.this,openId, unionId, accessToken).executeN();
				}else if(TextUtils.equals("shareFragment", app.getGoWhereAfterWeibo())){
					 new WeiboBindTask(WXEntryActivity.this,openId, unionId, accessToken).executeN();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	
	
	}
	@Override
	public boolean limit(int taskId, int max, String obj) {
		return false;
	}
	@Override
	public String random(int taskId) {
		return null;
	}
	/**
	 * Every outcome except a successful reply closes the activity at once; on success, the reply
	 * type picks login or share handling.
	 */
	@Override
	public void onResp(BaseResp resp) {
		if(resp!=null){
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (LogHelper.logEnabled) {
					Toast.makeText(WXEntryActivity.this, "发送被拒绝", Toast.LENGTH_LONG).show();
				}
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				if (LogHelper.logEnabled) {
					Toast.makeText(WXEntryActivity.this, "发送成功", Toast.LENGTH_LONG).show();
				}
				if (resp.getType() == 1) { // 授权登录
					// The code from WeChat becomes the token URL, which must be stored before the
					// worker starts because requestAccessToken reads that field.
					authCode = ((SendAuth.Resp) resp).code;
					accessTokenRequestUrl = buildAccessTokenUrl(authCode);
					Thread thread = new Thread(accessTokenTask);
					thread.start();
					try {
						// join blocks the calling thread until the token exchange and profile
						// download finish; the profile then reaches userInfoHandler through the
						// message queue.
						thread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if (resp.getType() == 2) { // 分享到微信
					ToastUtil.showToastOnUiThread("分享成功");
					// The last red packet id is passed to the notify task; the activity finishes
					// whether that call succeeds or fails.
					String lastRedPkgId = RedPacketState.lastRedPkgId;
					NotifyCashRedPkgTask task = new NotifyCashRedPkgTask(this);
					task.setCallback(new DefaultCallback(){
						public void onSuccess(int requestId, BaseData result) {
							DebugLog.debug("WXEntryActivity", "分享成功:"+ result);
							EventBusProvider.getInstance().post(new Events.ResetEvent());
							WXEntryActivity.this.finish();
						}
						@Override
						public void onError(int requestId, Result result) {
							super.onError(requestId, result);
							WXEntryActivity.this.finish();
						}
						@Override
						public void onResponse(int requestId, Object result) {
							// Every response goes through onSuccess, which posts a ResetEvent and
							// finishes.
							onSuccess(requestId, (BaseData) result);
						}
					});
					task.executeN(lastRedPkgId);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (LogHelper.logEnabled) {
					Toast.makeText(WXEntryActivity.this, "发送取消", Toast.LENGTH_LONG).show();
				}
				finish();
				break;
			default:
				if (LogHelper.logEnabled) {
					Toast.makeText(WXEntryActivity.this, "发送返回", Toast.LENGTH_LONG).show();
				}
				finish();
				break;
			}
		}
		
	}
	/**
	 * Requests started from the WeChat side are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
		
	}
	@Override
	public boolean onDialogKeyDown(int keyCode, KeyEvent event) {
		// Any key on the dialog closes this screen, and the event is consumed.
		finish();
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static app must be set first, because the tasks and the Handler read it.
		app = (Anywhered) getApplication();
		//注册事件bus
		EventBusProvider.getInstance().register(this);
	   // The guard keeps a single API instance for this activity.
	   if (wxApi == null) {
		   wxApi = WXAPIFactory.createWXAPI(this,Constants.WEIXIN_APP_ID, false);
			wxApi.registerApp(Constants.WEIXIN_APP_ID);
	   }
	   tryAgainButton = (Button) findViewById(R.id.weixinTryAgainButton);
	   tryAgainButton.setVisibility(View.VISIBLE);
	   tryAgainButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without WeChat installed, the screen closes instead of retrying.
			if(!wxApi.isWXAppInstalled()){
				Toast.makeText(WXEntryActivity.this, "当前手机没有微信,不支持登录", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				sendAuthRequest();
				android.util.Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
			}
		}
	    });
	   // Placed after setup so that app, the EventBus registration and the button exist before
	   // onResp can run.
	   wxApi.handleIntent(getIntent(), this);
	}
	@Override
	protected void inflateLayout() {
		addContentView(R.layout.weixin_activity);
		setTitle("微信登录");
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// For a reused activity, the new intent replaces the old one and is passed to the WeChat
		// API, so a later reply also reaches onResp.
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	@Override
	protected void onDestroy() {
		// 反注册事件bus
		 EventBusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

}
