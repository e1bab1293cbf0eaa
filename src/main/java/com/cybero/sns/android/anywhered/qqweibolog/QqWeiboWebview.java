/*
 * Signs the user in through the QQ SDK, then either sends the QQ profile to the app's server or
 * binds the QQ account to the current user. onCreate starts the SDK login with loginListener. A
 * completed login fills oauth and requests the profile, which reaches mHandler on the main thread.
 * The handler calls checkRegister and then starts UpdateUser or BindLoginTask, chosen by the
 * application's goWhereAfterWeibo value. UpdateUser saves the returned account and reports through
 * loginDataResult, which logs into the chat client and opens the main screen. BindLoginTask stores
 * the binding and opens a screen picked by the same value; both tasks share the oauth instance and
 * the static anywhered set in onCreate.
 */
package com.cybero.sns.android.anywhered.qqweibolog;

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
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.ModifyUserBindWeiboActivity;
import com.cybero.sns.android.anywhered.PublishMessageActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ShareActivity;
import com.cybero.sns.android.anywhered.app.CustomizedTitleActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.WeiboUsedTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.util.UuidGenerator;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events.CodeEvent;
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
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class QqWeiboWebview extends CustomizedTitleActivity {
	/**
	 * Gates the debug toasts and the timing printout in the chat login callbacks.
	 */
	static Boolean DEBUG = LogHelper.logEnabled;
	// 点击QQ登录按钮流程使用QQTencent
	private static Tencent QQTencent;
	 private UserInfo mInfo;
	/**
	 * Set in onCreate and read directly by the static nested tasks, so a task must not run before
	 * an activity has been created.
	 */
	static Anywhered anywhered;
	/**
	 * The last profile response as text; mHandler writes it just before passing it to UpdateUser.
	 */
	static String userInfoString;
	private ProgressDialog getreqeustPprogressDialog;
	/**
	 * Supplies appid and scope in onCreate and gets openid and token from initOpenidAndToken; this
	 * one instance is handed to both tasks.
	 */
	Oauth oauth = null;
	Activity context = this;
	Button trybutton;
 
	/**
	 * Only non-empty responses get here, because BaseUiListener.onComplete filters them; the token
	 * and openid are stored before the profile request so the later tasks find them in oauth.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref",	"AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
			getUserInfo(); 
		}
	};
	 
	/**
	 * Receives UpdateUser's outcome, always with id 22, the response BaseData (possibly null) and
	 * the last exception from its attempts.
	 */
	private TaskCallback loginDataResult = new TaskCallback(){
		
		@Override
		public void onResult(int responseId, Object data, Exception exception) {
			// Finishing first means this screen closes on every path, including the ones that only
			// show a toast.
			finish();
			// Any other response id is ignored apart from the finish above.
			if(responseId == 22){
				BaseData result = (BaseData)data;
				if(result != null)
				{
					if("success".equalsIgnoreCase(result.getResult())){
						MobclickAgent.onEvent(context, "register_success", Anywhered.MCHANNEL);
						/**
						 * 注册成功，自动登入环信
						 */
						String[] pr = PreferenceCacheHelper.getAccount(QqWeiboWebview.this);

						// Reads the user data that UpdateUser.doInBackground saved just before
						// this callback ran.
						final UserData ud = PreferenceCacheHelper
								.getUserData(QqWeiboWebview.this);
						final String currentUsername = ud.getName();
						final String currentUId = ud.getId() + "";
						long loginStart = System.currentTimeMillis();
						if (DEBUG) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "开始登录环信", 0)
											.show();
								}
							});
						}
						// The chat login is asynchronous: the welcome toast, friends task and
						// navigation below run without waiting for it, and its callbacks call back
						// to the UI thread through runOnUiThread.
						EMClient.getInstance().login(currentUId, pr[2], new EMCallBack() {

							@Override
							public void onError(int i, final String message) {
								
								// The failure is reported only as a toast; the app has already
								// moved on to the main screen.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
											Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
									}
								});
								
							}

							@Override
							public void onProgress(int arg0, String arg1) {
								
							}

							@Override
							public void onSuccess() {
								if (DEBUG) {
									final long loginTimes = System.currentTimeMillis() - loginStart;
									System.out.println("su1"
											+ loginTimes+"ms");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "登录环信成功"+loginTimes+"ms", 0)
													.show();
										}
									});
								}
								// The chat user name and password come from the first two entries
								// of the stored account array.
								Anywhered.refreshTop = 0;
								Anywhered.getHxInstance().setHxUserName(pr[0]);
								Anywhered.getHxInstance().setHxPassword(pr[1]);

								// If loading local groups or conversations throws, the chat
								// session is logged out and the return skips the nickname update.
								try {
									EMClient.getInstance().groupManager().loadAllGroups();
									EMClient.getInstance().chatManager()
											.loadAllConversations();
								} catch (Exception ex) {
									ex.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											DemoHXSDKHelper.getInstance()
													.logout(true, null);
											Toast.makeText(
													getApplicationContext(),
													R.string.login_failure_failed,
													Toast.LENGTH_LONG).show();
										}
									});
									return;
								}
								// 更新当前用户的nickname
								boolean updatenick = EMClient
										.getInstance()
										.updateCurrentUserNick(
												currentUsername);
								// A failed nickname update is only logged and does not undo the
								// login.
								if (!updatenick) {
									Log.e("LoginActivity",
											"update current user nick fail");
								}
							}
						});
						
						Toast.makeText(QqWeiboWebview.this.context, "‘" + Anywhered.APP_NAME + "\' 欢迎你的到来", Toast.LENGTH_SHORT).show();
						anywhered.startFriendsTask();
						
						// CLEAR_TOP brings an existing SlidingFragmentActivity forward and drops
						// the activities above it.
						Intent newTaskIntent = new Intent(QqWeiboWebview.this.context,SlidingFragmentActivity.class);
						newTaskIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						QqWeiboWebview.this.context.startActivity(newTaskIntent);
						QqWeiboWebview.this.context.finish();
						
					} else if( result.getResult() != null && result.getResult().equals("failure"))
					{
						// Codes 504 and 505 are handled identically: the user id from the result
						// is stored before the declaration dialog shows its desc.
						if(Integer.valueOf(501).equals(result.getErrcode()))
						{
							DialogHelper.showNonOfficialVersionWarning(QqWeiboWebview.this.context);
						}
						else if(Integer.valueOf(504).equals(result.getErrcode()))
						{
							PreferenceCacheHelper.setDeclarationUserId(QqWeiboWebview.this.context, result.getId());
							DialogHelper.showDeclarationDialog(QqWeiboWebview.this.context,result.getDesc());
						}else if(Integer.valueOf(505).equals(result.getErrcode()))
						{
							PreferenceCacheHelper.setDeclarationUserId(QqWeiboWebview.this.context, result.getId());
							DialogHelper.showDeclarationDialog(QqWeiboWebview.this.context,result.getDesc());
						}
						else if(result.getResult() != null && result.getDesc() != null && !result.getDesc().equals(""))
						{
							Toast.makeText(QqWeiboWebview.this.context, result.getDesc(), Toast.LENGTH_SHORT).show();
						}
						else
							Toast.makeText(QqWeiboWebview.this.context, "上传用户信息失败，请重试！", Toast.LENGTH_SHORT).show();
					}else if(result != null && result.getDesc() != null){
						Toast.makeText(QqWeiboWebview.this.context, result.getDesc(), Toast.LENGTH_SHORT).show();
					}else
						Toast.makeText(QqWeiboWebview.this.context, "上传用户信息失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			}

			
		}

	};

	/**
	 * Created while the activity is constructed on the main thread, so messages from the SDK
	 * profile callback are handled there, where dialogs and tasks may be started.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the dialog that getUserInfo opened before the request.
			getreqeustPprogressDialog.cancel();
			JSONObject response = (JSONObject) msg.obj;
			 userInfoString=response.toString();
			 String ret="";
			try {
				ret=response.get("ret").toString();
				// Only ret "0" counts as success.
				if (ret != null && ret.equals("0")) {
					// checkRegister starts its own task asynchronously, so its result has no
					// ordering relative to the tasks started below.
					checkRegister();
					// The values binding, setting, forwarding and shareFragment all start
					// BindLoginTask, main starts UpdateUser, and any other value starts nothing.
					if(anywhered.getGoWhereAfterWeibo().equals("binding")){
						new BindLoginTask(QqWeiboWebview.this,oauth).executeN();
					}
					else if(anywhered.getGoWhereAfterWeibo().equals("main")){
						new UpdateUser(QqWeiboWebview.this,loginDataResult,oauth,userInfoString).executeN();
					}else if(anywhered.getGoWhereAfterWeibo().equals("setting")){
						new BindLoginTask(QqWeiboWebview.this,oauth).executeN();
					}else if(anywhered.getGoWhereAfterWeibo().equals("forwarding")){
						new BindLoginTask(QqWeiboWebview.this,oauth).executeN();
					}else if(anywhered.getGoWhereAfterWeibo().equals("shareFragment")){
						new BindLoginTask(QqWeiboWebview.this,oauth).executeN();
					}
				} else {
					if(DEBUG){Toast.makeText(QqWeiboWebview.this,"获取用户资料失败", Toast.LENGTH_SHORT).show();}
					// A non-zero ret requests the profile again right away, with no limit on
					// repeats.
					getUserInfo();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected View inflateLayout() {
		return mInflater.inflate(R.layout.qqweibog_activity, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// Any result that is not OK, including a cancelled QQ login, closes this screen.
		if(resultCode == RESULT_OK){  
			switch (requestCode) {
			// With an OK result, request codes other than 11101 are ignored.
			case 11101: // QQ登录的请求码
				Tencent.a(requestCode, resultCode, data, loginListener);
				// Shows the retry button again so the user can restart the login by hand.
				trybutton.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}else {
			finish();
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets closeEvent receive the CodeEvent that BindLoginTask posts on a failed
		// binding; onDestroy undoes it.
		EventBusProvider.getInstance().register(this);
		anywhered = (Anywhered) getApplication();
		oauth = new Oauth();
		trybutton=(Button)findViewById(R.id.qweiboTryAgainButton);
		trybutton.setVisibility(View.VISIBLE);
		trybutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry runs the same two calls as the else branch in onCreate below.
				QQTencent.a(QqWeiboWebview.this);
				QQTencent.a(QqWeiboWebview.this, oauth.scope, loginListener);
				Log.d("SDKQQAgentPref", 	"FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
			}
		});
		// Shown by getUserInfo and cancelled by mHandler when the profile arrives.
		getreqeustPprogressDialog = new ProgressDialog(context);
		getreqeustPprogressDialog.setMessage("正在获取你的信息");
		QQTencent = Tencent.createInstance(oauth.appid,this);
		// Both branches make the same three-argument call with loginListener; only the else branch
		// makes the one-argument call first.
		if(!QQTencent.a()){
			QQTencent.a(this, oauth.scope, loginListener);
			Log.d("SDKQQAgentPref", 	"FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		}else{
			QQTencent.a(this);
			QQTencent.a(this, oauth.scope, loginListener);
			Log.d("SDKQQAgentPref", 	"FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		}
	}

	@Override
	protected void onDestroy() {
		if (getreqeustPprogressDialog != null) {
			getreqeustPprogressDialog.dismiss();
			getreqeustPprogressDialog = null;
		}
		// Unregistering before super.onDestroy stops CodeEvent delivery to a destroyed activity.
		EventBusProvider.getInstance().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Builds the registration check from the QQ openid, so it only makes sense after
	 * initOpenidAndToken has filled oauth.
	 */
	private void checkRegister(){
		WeiboParam weiboinfo = new WeiboParam();
		weiboinfo.setWeiboId(oauth.oauth_openid);
		weiboinfo.setWeiboType(2);
		weiboinfo.setSecret("0");
		weiboinfo.setPhoneType("android");
		weiboinfo.setDeviceId(CommonUtil.getDeviceId(anywhered));
		weiboinfo.setVersion(CommonUtil.getVersionName(anywhered));
		
		weiboinfo.setEncryptCode(anywhered.getCheckMeCode());
		weiboinfo.setChannel(Anywhered.MCHANNEL);
		// A ruid is generated and stored only when none exists yet; UpdateUser does the same, so
		// whichever runs first creates it.
		if(TextUtils.isEmpty(PreferenceCacheHelper.getRuid(anywhered))){
			 UuidGenerator ug = new UuidGenerator();
				PreferenceCacheHelper.setRuid(anywhered,ug.toString() );
		}
		PhoneParam p=PreferenceCacheHelper.getPhoneParam(anywhered);
		String ip=CommonUtil.getFirstNonLoopbackAddress().toString();
		if(!TextUtils.isEmpty(ip)&&ip.contains("/")){
			 ip=ip.replace("/", "");
		}
		p.setClientAddr(ip);
		weiboinfo.setPhoneParam(p);
		// The parameters are built on every call, but the request is only sent when the starting
		// intent carries isLogin true.
		if(this.getIntent().getBooleanExtra("isLogin", false))
		{
			new WeiboUsedTask(weiboinfo, new TaskCallback(){
				@Override
				public void onResult(int responseId, Object data,Exception exception) throws Exception {
					if(data != null)
					{
						// Per the log lines, "success" means the QQ account is not registered yet,
						// so the new-user flag is set; any other result means already registered.
						if(((BaseData)data).getResult().equals("success"))
						{
							CommonUtil.logInfo("----------未注册----------");  
							PreferenceCacheHelper.setShowNewUser(anywhered,true);
						}
						else 
							CommonUtil.logInfo("----------已经注册过----------");  
					}
					else ErrorToaster.showToast(anywhered, exception);
				}}).executeN();
		}
		
	}
	
	/**
	 * Does nothing unless QQTencent exists and its a() returns true, so no dialog appears and no
	 * profile is requested in that case.
	 */
	private void getUserInfo() {
		if (QQTencent != null && QQTencent.a()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onComplete(Object response) {
					// The SDK result is passed to mHandler, so its processing happens on the main
					// thread.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

				// Cancel and error are ignored here, so mHandler is never called for them.
				@Override
				public void onCancel() {

				}
             
				@Override
				public void onError(UiError e) {

				}

			};

			getreqeustPprogressDialog.show();
			mInfo = new UserInfo(QqWeiboWebview.this,
					QQTencent.c());
			mInfo.a(listener);
		}
	}
	
	/**
	 * Reads the token, expiry and openid from the login response; all three must be non-empty
	 * before anything is stored.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				QQTencent.a(token, expires);
				QQTencent.a(openId);
				oauth.oauth_token=token;
				oauth.oauth_openid=openId;
			}
		} catch (Exception e) {
		}
	}

	
	/**
	 * Rejects a null or empty login response with a toast and passes anything else to doComplete,
	 * which subclasses override; error and cancel are ignored.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Toast.makeText(QqWeiboWebview.this, "登录失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			// An empty JSON object, for example {}, has length 0 and is treated as a failed login.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Toast.makeText(QqWeiboWebview.this, "登录失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}
	
	/**
	 * Any CodeEvent on the bus closes this screen; BindLoginTask posts one when binding fails with
	 * a server message.
	 */
	@Subscribe
	public void closeEvent(CodeEvent codeEvent){
		finish();
	}
	
	/**
	 * Sends the QQ profile and device details to the server, stores the returned account locally,
	 * and reports back through the TaskCallback it was given.
	 */
	private static class UpdateUser extends
			BaseTask<Void, Void, BaseData> {
		private ProgressDialog getreqeustPprogressDialog;
		String userInfo;
		private Activity mActivity;
		private TaskCallback mDataResult;
		Exception mReason = null;
		private Oauth oauth;
		private PushAgent mPushAgent;

		public UpdateUser(Activity activity, TaskCallback dataResult,Oauth oauth,String userInfo) {
			// The dialog is created with the calling activity, so the constructor must run on the
			// main thread.
			getreqeustPprogressDialog = new ProgressDialog(activity);
			getreqeustPprogressDialog.setMessage("正在上传你的信息");
			this.mActivity = activity;
			this.mDataResult = dataResult;
			this.oauth=oauth;
			this.userInfo=userInfo;
		}

		@Override
		protected void onPreExecute() {
			getreqeustPprogressDialog.show();
		}

		@Override
		protected BaseData doInBackground(Void... params) {
			BaseData baseData = null;
			LoginData uData = null;
			int i = 0;
			while (i < 3) {
				try {
					String[] user=setUserInfo(userInfo);
					// The device string joins model, SDK level and release, for example "Pixel",
					// 28 and "9" give "Pixel_28_9".
					String mobile=Build.MODEL+"_"+Build.VERSION.SDK_INT+"_"+Build.VERSION.RELEASE;
					WeiboParam weiboInfo = new WeiboParam();
					weiboInfo.setWeiboId(oauth.oauth_openid);
					weiboInfo.setName(user[0]);
					weiboInfo.setSex(user[2]);
					weiboInfo.setPhoto(user[1].toString());
					weiboInfo.setWeiboType(2);
					weiboInfo.setSecret("0");
					weiboInfo.setToken(oauth.oauth_token);
					weiboInfo.setPhoneType("android");
					weiboInfo.setDeviceId(CommonUtil.getDeviceId(mActivity));
					weiboInfo.setVersion(CommonUtil.getVersionName(mActivity));
					// The check code and channel come from the application object, so the static
					// anywhered must already be set.
					weiboInfo.setEncryptCode(anywhered.getCheckMeCode());
					weiboInfo.setMobile(mobile);
					weiboInfo.setChannel(Anywhered.MCHANNEL);
					mPushAgent = PushAgent.getInstance(anywhered);
					CommonUtil.logInfo("QqWeiboWebview获取到的推送ID："+mPushAgent.getRegistrationId());
					// The push registration id is sent so the server can push to this device.
					weiboInfo.setUmDeviceToken(mPushAgent.getRegistrationId());

					if(TextUtils.isEmpty(PreferenceCacheHelper.getRuid(anywhered))){
						 UuidGenerator ug = new UuidGenerator();
							PreferenceCacheHelper.setRuid(anywhered,ug.toString() );
					}
					PhoneParam p=PreferenceCacheHelper.getPhoneParam(anywhered);
					String ip=CommonUtil.getFirstNonLoopbackAddress().toString();
					if(!TextUtils.isEmpty(ip)&&ip.contains("/")){
						 ip=ip.replace("/", "");
					}
					p.setClientAddr(ip);
					weiboInfo.setPhoneParam(p);
					Pair pair = ActionClient
							.getInstance().getWeiboAction()
							.weiboInfo(weiboInfo);
					if(pair != null){
						baseData = (BaseData) pair.first;
						uData = (LoginData) pair.second;
					}
					// The counter is raised before the LoginData check so a response without it
					// still uses up an attempt.
					i++;
					if(uData == null){
						continue;
					}
					final UserData userData=uData.getUser();
					if (userData!=null) {
						// Sets the push alias to the user id; this runs asynchronously and its
						// outcome is only logged, so it never holds up the attempt loop.
						mPushAgent.setAlias(userData.getId()+"", "ixvodex", new UTrack.ICallBack() {
							@Override
							public void onMessage(boolean isSuccess, String message) {
								/**
								 * @param isSuccess whether this operation successful or not
								 * @param message   response message.
								 */
								CommonUtil.logInfo("QqWeiboWebview设置别名："+isSuccess+"---"+message);

								//若上一次别名设置失败，则先移除原来别名，再重新设置别名
								if (!isSuccess){
									mPushAgent.deleteAlias(userData.getId()+"", "ixvodex", new UTrack.ICallBack() {
										@Override
										public void onMessage(boolean b, String s) {
											CommonUtil.logInfo("QqWeiboWebview移除别名："+b+"---"+s);

											//移除完成后，再重新设置一次别名
											mPushAgent.setAlias(userData.getId()+"", "ixvodex", new UTrack.ICallBack() {
												@Override
												public void onMessage(boolean b, String s) {
													CommonUtil.logInfo("QqWeiboWebview重新设置别名："+b+"---"+s);
												}
											});
										}



									});
								}

							}
						});
					
					
						// The account is first saved under the openid with user type 2; when the
						// server also returns a password, the next block switches to type 1 and
						// saves the user id, password and chat password instead.
						PreferenceCacheHelper.saveAccount(anywhered, oauth.oauth_openid,null,null);
						PreferenceCacheHelper.setUserType(anywhered, 2);
						PreferenceCacheHelper.setVipFlag(mActivity, userData.getVip());
						PreferenceCacheHelper.saveUserData(mActivity, userData);
						PreferenceCacheHelper.setVipLevel(mActivity, userData.getVipLevel());
						anywhered.weiboNumber = oauth.oauth_openid;
						PreferenceCacheHelper.setUserLoginType(anywhered, "Tencent");
						anywhered.setShareToQzone("0");
						anywhered.setShareToQQweibo("0");
						// The flag is 1 only when the server returns 1; null and every other value
						// give 0.
						Anywhered.setHasBadMessage(uData.getSysBlackUser()!=null&&uData.getSysBlackUser()==1?1:0);
						if (!TextUtils.isEmpty(uData.getPassword())) {
							PreferenceCacheHelper.setUserType(mActivity, 1);
							PreferenceCacheHelper.saveAccount(
									mActivity,
									""
											+ uData.getUser().getId(),
									uData.getPassword(),uData.getEasemobPassword());
							 userData.setHavePwd(1);
						}
					}
					
					// Third-party accounts and the optional email and phone accounts are saved
					// even when the response had no user.
					PreferenceCacheHelper.saveThirdPartyAccounts(anywhered, uData.getWeibos());
					
					/**
					 * 保存email和phone账号信息
					 */
					if (uData.getAccounts() != null&& uData.getAccounts().size() != 0) {
						List<AccountData> accountDatas = uData
								.getAccounts();
						for (int it = 0; it < accountDatas.size(); it++) {
							// An account text containing "@" is stored as the email entry and
							// anything else as the phone entry, each as account, id and valid
							// flag.
							if (accountDatas.get(it).getAccount() != null
									&& accountDatas.get(it).getAccount()
											.contains("@")) {
								String[] emal = { accountDatas.get(it).getAccount(),
										accountDatas.get(it).getId().toString(),
										accountDatas.get(it).getValid().toString() };
								PreferenceCacheHelper.setEmail(mActivity,emal);
							} else {
								String[] phone = { accountDatas.get(it).getAccount(),
										accountDatas.get(it).getId().toString(),
										accountDatas.get(it).getValid().toString() };
								PreferenceCacheHelper.setPhone(mActivity,phone);
							}

						}
					}
					
					/**
					 * 保存消息提示的信息
					 */
					List<Integer> remind = uData.getRemind();
					if (remind == null) {
						remind = new ArrayList<Integer>();
					}
					if (Short.valueOf("0").equals(
							userData.getValidPhoto())) {
						remind.add(999);
					}

					if (remind.size() > 0) {
						String[] temp = new String[remind.size()];
						for (int it = 0; it < temp.length; it++) {
							Integer ii = (Integer) remind.get(it);
							if (ii != null) {
								temp[it] = String.valueOf(ii);
							}
						}
						PreferenceCacheHelper.setRemindFlag(anywhered,temp);
					}
				} 
				catch (Exception e) {
					mReason = e;
					e.printStackTrace();
					i++;
					continue;
				}
				break;
			}
			
			return baseData;

		}

		@Override
		protected void onPostExecute(BaseData result) {
			// The dialog is dismissed only while the activity is not finishing.
			if (!mActivity.isFinishing()) {
				if(getreqeustPprogressDialog!=null){
					getreqeustPprogressDialog.dismiss();
					getreqeustPprogressDialog=null;
				}
			}
			try {
				// The id 22 here is the value loginDataResult checks; an exception thrown by the
				// callback is printed and not passed on.
				mDataResult.onResult(22, result, mReason);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		/**
		 * Returns "女" only when the gender field is exactly that text, and "男" in every other
		 * case; a missing field throws JSONException.
		 */
		private String getSex(JSONObject jsonObject) throws JSONException {
			String gender = "男";
			
			if (jsonObject.getString("gender").equals("男")) {
				gender = "男";
			} else if (jsonObject.getString("gender").equals("女")) {
				gender = "女";
			}

			return gender;

		}

		   private String gethead(JSONObject jsonObject) throws JSONException {
				String head = "";
				if(jsonObject.getString("figureurl_qq_2")!=null){
				if (jsonObject.getString("figureurl_qq_2").contains("http://")) {
					head = jsonObject.getString("figureurl_qq_2");
				} else {
					head = "";
				}}

				return head;

			}
		
		/**
		 * The array order is nickname, head URL, gender, which doInBackground reads as indexes 0,
		 * 2 and 1 for name, sex and photo.
		 */
		private String[] setUserInfo(String userInfo) throws JSONException {
			JSONObject jsonObject = new JSONObject(userInfo);
			String[] userinfo = { jsonObject.getString("nickname"),
					gethead(jsonObject), getSex(jsonObject)};

			return userinfo;
		}

	}
	
	/**
	 * Binds the QQ openid and token to the logged-in user on the server, stores the binding
	 * locally, and then opens the screen that goWhereAfterWeibo names.
	 */
	private static class BindLoginTask extends
	BaseTask<Void, Void, BaseData> {
		private static final String TAG = "LoginTask";
		private static final boolean DEBUG = LogHelper.logEnabled;
		private Exception myException;
		private ProgressDialog bindLogPprogressDialog;
		private Activity mActivity;
		private LocalBroadcastManager mLocalBroadcastManager;
		Oauth oauth;
		public BindLoginTask(Activity activity,Oauth oauth) {
			mActivity = activity;
			this.oauth=oauth;
			mLocalBroadcastManager=LocalBroadcastManager.getInstance(mActivity);
		}

		@Override
		protected void onPreExecute() {
			if (DEBUG) {
				Log.d(TAG, "onPreExecute()");
			}

			// The dialog is created here on the main thread so that onPostExecute and onCancelled
			// have one to dismiss.
			bindLogPprogressDialog = new ProgressDialog(mActivity);
			bindLogPprogressDialog.setMessage("正在绑定"+Anywhered.APP_NAME);
		}
		@Override
		protected BaseData doInBackground(Void... args) {
			BaseData result = null;
			if (DEBUG) {
				Log.d(TAG, "doInBackground()");
			}
			// Only a thrown exception causes another attempt: the first call that returns,
			// whatever its result, ends the loop with myException cleared.
			for (int i = 0; i < 3; ++i) {
				try {
					WeiboParam weiboInfo = new WeiboParam();
					weiboInfo.setWeiboId(oauth.oauth_openid);
					weiboInfo.setWeiboType(2);
					weiboInfo.setToken(oauth.oauth_token);
					weiboInfo.setChannel(Anywhered.MCHANNEL);
					result = ActionClient.getInstance().getWeiboAction().weiboBinding(weiboInfo);
					if (result != null && "success".equals(result.getResult())){
						String[] ternce=PreferenceCacheHelper.getTencent(mActivity);
						// With no stored pair, a two-entry array is created and filled with the
						// openid and the text "1".
						if(ternce==null){
							ternce=new String[2];
						}
						ternce[0]=oauth.oauth_openid;
						ternce[1]="1";
						PreferenceCacheHelper.setTencent(anywhered, ternce);
					}
					myException = null;
					break;
				} catch (Exception e) {
					myException = e;
					if (DEBUG) {
						Log.d(TAG, "Caught Exception logging in.", e);
					}
				}
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			// Cancellation closes the dialog, because onPostExecute does not run for a cancelled
			// task.
			bindLogPprogressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(BaseData result) {
			bindLogPprogressDialog.dismiss();
			// After three failed attempts nothing is shown besides closing the dialog.
			if(myException == null && result != null)
			{
				if(result!= null){
					if("success".equals(result.getResult())){
						
						// Each destination resets goWhereAfterWeibo to main and both share flags
						// to "0", so later QQ logins default to the UpdateUser path.
						if(anywhered.getGoWhereAfterWeibo().equals("binding")){
							Intent intent =new Intent(mActivity,PublishMessageActivity.class);
							intent.putExtra("INTENT_ACTION_TYPE", "share");
							mActivity.startActivity(intent);
							anywhered.setGoWhereAfterWeibo("main");
							anywhered.setShareToQzone("0");
							anywhered.setShareToQQweibo("0");
						}
						else if(anywhered.getGoWhereAfterWeibo().equals("setting")){
							Intent intent =new Intent(mActivity,ModifyUserBindWeiboActivity.class);
							intent.putExtra("fresh", "fresh");
							mActivity.startActivity(intent);
							anywhered.setGoWhereAfterWeibo("main");
							anywhered.setShareToQzone("0");
							anywhered.setShareToQQweibo("0");
						}else if(anywhered.getGoWhereAfterWeibo().equals("forwarding")){
							Intent intent =new Intent(mActivity,PublishMessageActivity.class);
							intent.putExtra("INTENT_ACTION_RESPONSE", "forwarding");
							intent.putExtra("INTENT_ACTION_TYPE", "forwarding");
							mActivity.startActivity(intent);
							anywhered.setGoWhereAfterWeibo("main");
							anywhered.setShareToQzone("0");
							anywhered.setShareToQQweibo("0");
						}else if(anywhered.getGoWhereAfterWeibo().equals("shareFragment")){
							Intent intent =new Intent( mActivity,ShareActivity.class);
							mActivity.startActivity(intent);
							anywhered.setGoWhereAfterWeibo("main");
							anywhered.setShareToQzone("0");
							anywhered.setShareToQQweibo("0");
						}
						
						// The broadcast goes out on every successful binding, including when
						// goWhereAfterWeibo matched none of the destinations.
						Intent intent=new Intent (Anywhered.INTENT_ACTION_CHANGEBINDINGWEIBO);
						mLocalBroadcastManager.sendBroadcast(intent);
					}
					else if(!TextUtils.isEmpty(result.getDesc()))
					{
						ToastUtil.showLongToast(anywhered, result.getDesc());
						// Posting a CodeEvent makes each registered QqWeiboWebview close itself
						// through closeEvent.
						EventBusProvider.getInstance().post(new CodeEvent());
					}
					else
						ToastUtil.showToast(anywhered, "绑定失败");
				}else
					Toast.makeText(mActivity, myException.toString(), Toast.LENGTH_SHORT).show();	
			}
		}

	}
	
	
}
