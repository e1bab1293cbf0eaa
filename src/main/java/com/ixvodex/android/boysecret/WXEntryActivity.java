/*
 * Drives WeChat sign-in and share callbacks for the app. WeChat returns results through onResp: an
 * auth code starts a worker thread that trades the code for a token and openid, then fetches the
 * user profile and hands the JSON to userInfoHandler on the main thread. The handler asks the
 * server whether the WeChat account is already known. A new account first picks a sex in the
 * dialog, then uploads its profile and logs in through loginCallback. A known account either logs
 * in the same way or binds WeChat to the current user, depending on the app's goWhereAfterWeibo
 * value. The static app field is set in onCreate and is read by both nested tasks, so it must be
 * set before either runs.
 */
package com.ixvodex.android.boysecret;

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
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.DebugLog;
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
import com.cybero.sns.android.rpc.event.Events.CodeEvent;
import com.cybero.sns.android.rpc.event.Events.ResetEvent;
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

@SuppressLint("ShowToast")
public  class WXEntryActivity extends MyFragmentActivity implements SelectDialog.SelectCallback,IWXAPIEventHandler{

    /**
     * Created and registered in onCreate before any intent is handled; every sendReq and
     * handleIntent call goes through it.
     */
    public IWXAPI wxApi;
    private Button tryAgainButton;
    /**
     * Set only when the server reports an unregistered WeChat account; loginCallback reads it
     * after a successful login to flag the new-user reward prompt.
     */
    private boolean newUser;
    /**
     * Template whose APPID, SECRET and CODE placeholders are replaced in place by
     * buildAccessTokenUrl, which writes the filled URL back into this field.
     */
    public  String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    /**
     * Template whose ACCESS_TOKEN and OPENID placeholders are replaced in place by
     * buildUserInfoUrl, which writes the filled URL back into this field.
     */
    public String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    /**
     * openId, unionId and accessToken are written on the token worker thread by fetchAccessToken
     * and read later on the main thread by the handler, the dialog callback and the tasks.
     */
    String openId="";
    String unionId="";
    String accessToken="";
    /**
     * Static, so it is shared by every instance. The handler sets it to the profile JSON, select
     * adds the chosen sex to it, and UploadUserInfoTask parses it.
     */
    static String userInfoJson;
    private String tokenUrl="";
    private String authCode="";
    /**
     * Static so the static nested tasks can reach the application object; it stays null until
     * onCreate runs.
     */
    static Anywhered app;
    static Boolean debugMode=LogHelper.logEnabled;
    /**
     * Receives UploadUserInfoTask results, which always arrive with code 22. On "success" it logs
     * into the chat SDK and opens the main screen. On "failure" it maps server error codes to
     * dialogs or toasts.
     */
    private TaskCallback loginCallback = new TaskCallback(){
        @Override
        public void onResult(int resultCode, Object result, Exception exception) {
            if (resultCode == 22) {
                BaseData baseData =  (BaseData) result;
                if (null != baseData) {
                    if ("success".equalsIgnoreCase(baseData.getResult())) {
                        CommonUtil.logInfo((Object) "登录成功");
                        // newUser is true only when this login followed the sex dialog for an
                        // unregistered account.
                        if (newUser) {
                            CommonUtil.logInfo((Object) "添加新用户注册积分奖励提示");
                            PreferenceCacheHelper.setShowNewUser(app, true);
                        }
                        MobclickAgent.onEvent(WXEntryActivity.this, "register_success", Anywhered.MCHANNEL);
                        // Read after UploadUserInfoTask has saved the account, so the stored
                        // entries belong to the user who just signed in.
                        String[] account = PreferenceCacheHelper.getAccount(WXEntryActivity.this);

                        UserData userData = PreferenceCacheHelper.getUserData(WXEntryActivity.this);
                        final String currentUserName = userData.getName();
                        final String currentUserId = userData.getId()+"";
                        // Start time for the debug-only timing shown when the chat login succeeds.
                        final long startTime=System.currentTimeMillis();
                        if(debugMode){
                            // Toasts go through runOnUiThread so they run on the main thread,
                            // whatever thread calls this callback.
                            WXEntryActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "开始登录环信", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // Asynchronous chat login with the numeric user id and the third stored
                        // account entry. Its outcome arrives only through the callbacks below.
                        EMClient.getInstance().login(currentUserId,account[2],new EMCallBack() {

                            @Override
                            public void onSuccess() {
                                if(debugMode){
                                    // Elapsed milliseconds since startTime. A start at 1000 and a
                                    // callback at 1350 shows 350ms.
                                    final long costTime=System.currentTimeMillis()-startTime;
                                    System.out.println("su1"+ costTime+"ms");
                                    WXEntryActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "登录环信成功"+ costTime+"ms", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                //重置聊天页面的刷新时间
                                Anywhered.refreshTop = 0;
                                Anywhered.getHxInstance().setHxUserName(account[0]);
                                Anywhered.getHxInstance().setHxPassword(account[1]);

                                // If loading fails, the chat session is logged out and the method
                                // returns, so the nickname update below is skipped.
                                try {
                                    // 加载所有群组和会话到内存
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    WXEntryActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            DemoHXSDKHelper.getInstance().logout(true,null);
                                            Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }
                                //更新当前用户的nickname
                                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(currentUserName);
                                if (!updatenick) {
                                    Log.e("LoginActivity", "update current user nick fail");
                                }

                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            @Override
                            public void onError(int code, String message) {
                                WXEntryActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed)+message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });

                        // Runs right after the chat login is started, without waiting for its
                        // result. The activity moves to the main screen and finishes even if the
                        // chat login later fails.
                        Toast.makeText(WXEntryActivity.this, "‘" + Anywhered.APP_NAME + "' 欢迎你的到来",
                                Toast.LENGTH_SHORT).show();
                        app.startFriendsTask();
                        Intent intent = new Intent(WXEntryActivity.this, SlidingFragmentActivity.class);
                        // CLEAR_TOP reuses an existing main screen in the task and removes the
                        // activities above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        WXEntryActivity.this.startActivity(intent);
                        WXEntryActivity.this.finish();
                    } else if (baseData.getResult() != null
                            && baseData.getResult().equals("failure")) {
                        // Comparing from the Integer side tolerates a null error code; a null code
                        // simply matches none of these branches.
                        if (Integer.valueOf(501).equals(baseData.getErrcode())) {
                            DialogHelper.showNonOfficialVersionWarning(WXEntryActivity.this);
                        } else if (Integer.valueOf(504).equals(baseData.getErrcode())) {
                            // Error codes 504 and 505 are handled the same way: the
                            // server-supplied user id is stored and its description is shown in
                            // the declaration dialog.
                            PreferenceCacheHelper.setDeclarationUserId(WXEntryActivity.this, baseData.getId());
                            DialogHelper.showDeclarationDialog(WXEntryActivity.this, baseData.getDesc());
                        } else if (Integer.valueOf(505).equals(baseData.getErrcode())) {
                            PreferenceCacheHelper.setDeclarationUserId(WXEntryActivity.this, baseData.getId());
                            DialogHelper.showDeclarationDialog(WXEntryActivity.this, baseData.getDesc());
                        } else if (Integer.valueOf(317).equals(baseData.getErrcode())) {

                            //打开选择性别的dialog
                            List<LevelTag> items=new ArrayList<LevelTag>();
                            items.add(createSexOption(false, (short) 0,"男"));
                            items.add(createSexOption(false, (short) 1,"女"));
                            showSexDialog(items, "请选择性别", 1, (short) 0);



                        } else if (baseData.getResult() != null
                                && baseData.getDesc() != null
                                && !baseData.getDesc().equals("")) {

                            Toast.makeText(WXEntryActivity.this, baseData.getDesc(), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(WXEntryActivity.this, "上传用户信息失败，请重试！", Toast.LENGTH_SHORT)
                                    .show();
                        }

                    } else if (baseData != null && baseData.getDesc() != null) {
                        Toast.makeText(WXEntryActivity.this, baseData.getDesc(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WXEntryActivity.this, "上传用户信息失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    };
    /**
     * Created without a Looper argument while the activity is built on the main thread, so
     * handleMessage runs on the main thread even though fetchUserInfo posts from a worker thread.
     */
    @SuppressLint("HandlerLeak")
    Handler userInfoHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        // msg.what is not checked; any message whose obj is a JSONObject is treated as the WeChat
        // profile.
        Object obj = msg.obj;
        JSONObject json = (JSONObject) obj;
        if (json != null) {
            userInfoJson = json.toString();
            CommonUtil.logInfo((Object) ("微信用户信息：" + userInfoJson));
            // Device string of model, SDK level and release joined by underscores. Model X, level
            // 30 and release 11 give "X_30_11".
            String mobile = android.os.Build.MODEL + "_" + android.os.Build.VERSION.SDK_INT + "_"+Build.VERSION.RELEASE;
            WeiboParam weiboParam = new WeiboParam();
            // The unionid goes into the weibo id slot and the openid into its own slot. Type 4
            // marks WeChat, as BindWeiboTask also states.
            weiboParam.setWeiboId(unionId);
            weiboParam.setWeixinOpenId(openId);
            weiboParam.setWeiboType(4);
            weiboParam.setSecret("0");
            weiboParam.setToken(accessToken);
            weiboParam.setPhoneType("android");
            weiboParam.setDeviceId(CommonUtil.getDeviceId(app));
            weiboParam.setVersion(CommonUtil.getVersionName(app));
            weiboParam.setEncryptCode(app.getCheckMeCode());
            weiboParam.setMobile(mobile);
            weiboParam.setChannel(Anywhered.MCHANNEL);
            // A random ruid is generated and persisted once, only when none is stored yet.
            if (TextUtils.isEmpty(PreferenceCacheHelper.getRuid(app))) {
                UuidGenerator generator = new UuidGenerator();
                PreferenceCacheHelper.setRuid(app, generator.toString());
            }
            PhoneParam phoneParam = PreferenceCacheHelper.getPhoneParam(app);
            String addr = CommonUtil.getFirstNonLoopbackAddress().toString();
            if (!TextUtils.isEmpty(addr) && addr.contains("/")) {
                addr = addr.replace("/", "");
            }
            phoneParam.setClientAddr(addr);
            weiboParam.setPhoneParam(phoneParam);

            WeiboUsedTask weiboUsedTask = new WeiboUsedTask(weiboParam, new TaskCallback() {
                @Override
                public void onResult(int taskCode, Object data, Exception e) throws Exception {
                    if (data != null) {
                        // Here a "success" result is treated as an unregistered account, as the
                        // log below records. A null result would throw at equals, and that
                        // exception escapes this callback.
                        boolean isWeiboUsed = ((BaseData) data)
                                .getResult().equals("success") ? true : false;
                        if (isWeiboUsed) {

                            //打开选择性别的dialog
                            List<LevelTag> items=new ArrayList<LevelTag>();
                            items.add(createSexOption(false, (short) 0,"男"));
                            items.add(createSexOption(false, (short) 1,"女"));
                            showSexDialog(items, "请选择性别", 1, (short) 0);

                            CommonUtil.logInfo((Object) "----------未注册----------");
                            newUser = true;
                        } else {
                            // Known accounts are routed by goWhereAfterWeibo: "main" uploads the
                            // profile and logs in, while the four binding contexts attach WeChat
                            // to the current user. Any other value only logs.
                            if (TextUtils.equals("binding", app.getGoWhereAfterWeibo())) {

                                BindWeiboTask bindWeiboTask = new BindWeiboTask(WXEntryActivity.this,openId,unionId,accessToken);
                                bindWeiboTask.executeN(new Void[0]);
                            } else if (TextUtils.equals("main", app.getGoWhereAfterWeibo())) {
                                UploadUserInfoTask uploadUserInfoTask = new UploadUserInfoTask(WXEntryActivity.this, loginCallback, openId, unionId, accessToken,userInfoJson);
                                uploadUserInfoTask.executeN(new Void[0]);

                            } else if (TextUtils.equals("setting", app.getGoWhereAfterWeibo())) {
                                BindWeiboTask bindWeiboTask = new BindWeiboTask(WXEntryActivity.this,openId,unionId,accessToken);
                                bindWeiboTask.executeN(new Void[0]);
                            } else if (TextUtils.equals("forwarding", app.getGoWhereAfterWeibo())) {
                                BindWeiboTask bindWeiboTask = new BindWeiboTask(WXEntryActivity.this,openId,unionId,accessToken);
                                bindWeiboTask.executeN(new Void[0]);
                            } else if (TextUtils.equals("shareFragment", app.getGoWhereAfterWeibo())) {
                               BindWeiboTask bindWeiboTask = new BindWeiboTask(WXEntryActivity.this,openId,unionId,accessToken);
                                bindWeiboTask.executeN(new Void[0]);
                            }
                            CommonUtil.logInfo((Object) "----------已经注册过----------");
                        }
                    } else {
                        // A null result means the check failed; the exception is shown as an error
                        // toast.
                        ErrorToaster.showToast(app, e);
                    }
                }
            });
            weiboUsedTask.executeN(new Void[0]);
        } else {
            // This branch runs when a message arrives with no JSON. If a token and openid are
            // already held, the profile request is repeated with a freshly built URL.
            Toast.makeText(WXEntryActivity.this, "获取用户资料失败".toString(), Toast.LENGTH_SHORT).show();
            if(!TextUtils.isEmpty(accessToken)&&!TextUtils.isEmpty(openId)){
                String url=buildUserInfoUrl(accessToken,openId);
                fetchUserInfo(url);
            }

        }
    }
};

    /**
     * UTF-8 percent-encodes a query value, so "a b&c" becomes "a+b%26c". If encoding throws, the
     * input is returned unchanged.
     */
    public static String urlEncode(String url) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * The snsapi_userinfo scope is what lets the later userinfo request succeed. The state string
     * is echoed back by WeChat with the response.
     */
    private void sendAuthRequest(){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    @Override
    protected void inflateLayout() {
        // Installs the WeChat login layout, which supplies the try-again button that onCreate
        // looks up.
        addContentView(R.layout.weixin_activity);
        setTitle("微信登录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the shared static application reference that both nested tasks and the handler rely
        // on.
        app = (Anywhered) getApplication();

        // Registration lets closeEvent receive CodeEvent posts; it is paired with the unregister
        // in onDestroy.
        EventBusProvider.getInstance().register(this);
        if(wxApi==null){
            wxApi = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID, false);
            wxApi.registerApp(Constants.WEIXIN_APP_ID);
        }
        tryAgainButton = (Button) findViewById(R.id.weixinTryAgainButton);
        tryAgainButton.setVisibility(View.VISIBLE);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without WeChat installed no auth request can be sent, so the user is told and
                // the activity closes.
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(WXEntryActivity.this, "当前手机没有微信,不支持登录", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    sendAuthRequest();
                    Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
                }
            }
        });
        // Passes the launching intent to the SDK. When WeChat relaunches this activity with a
        // result, this is what triggers onResp; onNewIntent does the same for an existing
        // instance.
        wxApi.handleIntent(getIntent(), WXEntryActivity.this);

    }
    /**
     * Binds the WeChat account to the logged-in user on a background thread. On success it opens
     * the screen that the goWhereAfterWeibo context asked for, then resets that context to "main".
     */
    private static class BindWeiboTask extends BaseTask {

        private static final boolean debugEnabled = LogHelper.logEnabled;

        private String openId;
        private String weiboId;
        private String token;

        /**
         * Holds the exception from the last failed attempt and is cleared when an attempt
         * completes. onBindResult acts only when it is null.
         */
        private Exception lastError;

        private ProgressDialog progressDialog;
        private Activity activity;

        private LocalBroadcastManager localBroadcastManager;

        public BindWeiboTask(Activity activity,String openId,String weiboId,String token) {
            this.activity = activity;
            this.openId = openId;
            this.weiboId = weiboId;
            this.token = token;
            // The broadcast manager is taken now so onBindResult can announce the binding change
            // to local receivers.
            localBroadcastManager = LocalBroadcastManager.getInstance(this.activity);
        }

        @Override
        protected void onPreExecute() {
            if (debugEnabled) {
                Log.d("LoginTask", "onPreExecute()");
            }
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在绑定" + Anywhered.APP_NAME);
        }

        /**
         * Makes up to three binding calls; the post-increment check lets retry values 0, 1 and 2
         * through. Only exceptions cause another attempt. Any returned response, success or not,
         * ends the loop.
         */
        protected BaseData bind(Void... params) {
            if (debugEnabled) {
                Log.d("LoginTask", "doInBackground()");
            }

            BaseData baseData = null;

            int retry = 0;
            final int maxRetry = 3;

            while (retry++ < maxRetry) {
                try {
                    WeiboParam weiboParam = new WeiboParam();
                    weiboParam.setWeiboId(weiboId);
                    weiboParam.setWeixinOpenId(openId);

                    weiboParam.setWeiboType(4); // 微信类型为4
                    weiboParam.setToken(token);
                    weiboParam.setChannel(Anywhered.MCHANNEL);
                    baseData = ActionClient.getInstance()
                            .getWeiboAction().weiboBinding(weiboParam);
                    // On success the WeChat state is stored as a two-slot array of the union id
                    // and "1", creating the array if none exists yet.
                    if (baseData != null && "success".equals(baseData.getResult())) {
                        String[] weixin = PreferenceCacheHelper.getWeixin(activity);

                        if(weixin==null){
                            weixin=new String[2];
                        }
                        weixin[0]=weiboId;
                        weixin[1]="1";
                        PreferenceCacheHelper.setWeixin(app,weixin);
                    }
                    lastError = null;
                    break;
                } catch (Exception e) {
                    lastError = e;
                    if (debugEnabled) {
                        Log.d("LoginTask", "Caught Exception logging in.", e);
                    }
                }
            }
            return baseData;
        }

        /**
         * Runs on the main thread with the value returned by bind. The four success branches all
         * reset goWhereAfterWeibo to "main" and both share flags to "0", so the next WeChat round
         * trip defaults to login.
         */
        protected void onBindResult(BaseData result) {
            progressDialog.dismiss();
            if (null == lastError && null != result) {
                if (null != result) {
                    if ("success".equals(result.getResult())) {
                        if (TextUtils.equals("binding", app.getGoWhereAfterWeibo())) {
                            Intent intent = new Intent(activity, PublishMessageActivity.class);
                            intent.putExtra("INTENT_ACTION_TYPE", "share");
                            activity.startActivity(intent);

                            app.setGoWhereAfterWeibo("main");

                            app.setShareToQzone("0");
                            app.setShareToQQweibo("0");
                        } else if (TextUtils.equals("setting", app.getGoWhereAfterWeibo())) {
                            Intent intent = new Intent(activity, ModifyUserBindWeiboActivity.class);
                            intent.putExtra("fresh", "fresh");
                            activity.startActivity(intent);

                            app.setGoWhereAfterWeibo("main");

                            app.setShareToQzone("0");
                            app.setShareToQQweibo("0");
                        } else if (TextUtils.equals("forwarding", app.getGoWhereAfterWeibo())) {
                            Intent intent = new Intent(activity, PublishMessageActivity.class);
                            intent.putExtra("INTENT_ACTION_RESPONSE", "forwarding");
                            intent.putExtra("INTENT_ACTION_TYPE", "forwarding");
                            activity.startActivity(intent);

                            app.setGoWhereAfterWeibo("main");

                            app.setShareToQzone("0");
                            app.setShareToQQweibo("0");

                        } else if (TextUtils.equals("shareFragment", app.getGoWhereAfterWeibo())) {
                            Intent intent = new Intent(activity, ShareActivity.class);
                            activity.startActivity(intent);

                            app.setGoWhereAfterWeibo("main");

                            app.setShareToQzone("0");
                            app.setShareToQQweibo("0");
                        }
                        // Sent after any successful bind, whatever the context, so screens
                        // listening for binding changes can refresh.
                        Intent it1 = new Intent(Anywhered.INTENT_ACTION_CHANGEBINDINGWEIBO);
                        localBroadcastManager.sendBroadcast(it1);
                    } else {
                        // A failure with a description shows it and posts CodeEvent, which
                        // closeEvent here receives and uses to finish the activity. A failure
                        // without a description only shows a generic toast.
                        if(!TextUtils.isEmpty(result.getDesc())){
                            ToastUtil.showLongToast(app, result.getDesc());
                            CommonUtil.logInfo((Object) "发送关闭");
                            EventBusProvider.getInstance().post(new CodeEvent());
                        }else{
                            ToastUtil.showToast(app,"绑定失败");
                        }

                    }
                } else {
                    Toast.makeText(activity, lastError.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Both task classes unpack their work this way: doInBackground delegates to the typed
            // worker method and onPostExecute casts the result back.
            return bind((Void[]) params);
        }

        @Override
        protected void onCancelled() {
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Object result) {
            onBindResult((BaseData) result);
        }
    }
  /**
   * Fills the template with the encoded app id, app secret and auth code. Because the field itself
   * is overwritten, the filled URL stays in accessTokenUrl.
   */
  public String buildAccessTokenUrl(String code) {
      accessTokenUrl = accessTokenUrl.replace("APPID", urlEncode(Constants.WEIXIN_APP_ID));
      accessTokenUrl = accessTokenUrl.replace("SECRET", urlEncode(Constants.APP_SECRET));
      accessTokenUrl = accessTokenUrl.replace("CODE", urlEncode(code));
      return accessTokenUrl;
  }

    /**
     * Runs on the token worker thread and reads tokenUrl, which onResp sets first. A 200 response
     * is read line by line into one string and parsed for the token fields.
     */
    private void fetchAccessToken(){
        HttpURLConnection conn = null;
        try {
            conn =  (HttpURLConnection)new URL(tokenUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.connect();
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer sb = new StringBuffer();
                String str;
                while ((str = in.readLine()) != null) {
                    sb.append(str);
                }
                inputStream.close();
                String result = sb.toString();

                    JSONObject jsonObject = new JSONObject(result);
                    accessToken = (String)jsonObject.get("access_token");
                    openId = (String)jsonObject.get("openid");
                    // getString throws if unionid is missing. The token and openid are already
                    // assigned by then, so the profile fetch below still goes ahead with them.
                    unionId=jsonObject.getString("unionid");


            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // 从服务器获取个人信息
        if(!TextUtils.isEmpty(accessToken)&&!TextUtils.isEmpty(openId)){
            String url=buildUserInfoUrl(accessToken,openId);
            fetchUserInfo(url);
        }else{
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WXEntryActivity.this,"获取用户信息失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Fills the template with the encoded token and openid and stores the result back into
     * userInfoUrl.
     */
    public String buildUserInfoUrl(String token,String uid) {
        userInfoUrl = userInfoUrl.replace("ACCESS_TOKEN", urlEncode(token));
        userInfoUrl = userInfoUrl.replace("OPENID", urlEncode(uid));
        return userInfoUrl;
    }

    /**
     * Body of the thread onResp starts for the token exchange; fetchAccessToken calls
     * fetchUserInfo itself when the token arrives.
     */
    public Runnable tokenRunnable=new Runnable() {
        @Override
        public void run() {
            fetchAccessToken();
        }
    };



    /**
     * Plain GET of the profile endpoint. On a 200 response the body is parsed into a JSONObject
     * and posted to userInfoHandler, so the main thread continues the flow. Read and parse errors
     * are only printed, and no message is sent.
     */
    private void fetchUserInfo(String url) {
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() == 200) {
                inputStream = conn.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer sb = new StringBuffer();
                String str;
                while ((str = in.readLine()) != null) {
                    sb.append(str);
                }
                String result = sb.toString();

                JSONObject jsonObject = new JSONObject(result);

                // The token and openid set by fetchAccessToken must both be present before the
                // profile is handed on.
                if(!TextUtils.isEmpty(accessToken)&&!TextUtils.isEmpty(openId)){
                    Message msg = new Message();
                    msg.obj = jsonObject;
                    msg.what = 0;
                    userInfoHandler.sendMessage(msg);
                }else{
                    Toast.makeText(this,"获取用户信息失败",Toast.LENGTH_SHORT);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally{
            if(conn!=null){
                conn.disconnect();
            }
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public boolean limit(int type, int reason, String data) {
       // Part of SelectDialog.SelectCallback; this implementation always returns false.
       return false;
    }



    /**
     * Requests that WeChat sends to the app are ignored here; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {

    }
//  选择性别的回调
    @Override
    public String random(int num) {
        return null;
    }

    @Override
    public void select(int type, Object object, boolean isSelected) {
        // Type 1 is the sex choice. The chosen LevelTag name is written into userInfoJson as
        // "sex": "女" gives "2", anything else gives "1", matching the codes parseSex reads back.
        switch (type) {
            case 1:
                LevelTag levelTag = (LevelTag) object;
                try {
                    JSONObject jsonObject = new JSONObject(
                            userInfoJson);
                    if (levelTag.getName().equals("女")) {
                        jsonObject.put("sex", "2");
                    } else {
                        jsonObject.put("sex", "1");
                    }
                    userInfoJson = jsonObject.toString();

                    // Same routing as the handler's known-account branch, so the sex choice
                    // continues whichever flow was interrupted.
                    if (TextUtils.equals("binding", app.getGoWhereAfterWeibo())) {

                        BindWeiboTask bindWeiboTask = new BindWeiboTask(WXEntryActivity.this,openId,unionId,accessToken);
                        bindWeiboTask.executeN(new Void[0]);
                    } else if (TextUtils.equals("main", app.getGoWhereAfterWeibo())) {

                        UploadUserInfoTask uploadUserInfoTask = new UploadUserInfoTask(WXEntryActivity.this,loginCallback,openId,unionId,accessToken,userInfoJson);
                        uploadUserInfoTask.executeN(new Void[0]);
                    } else if (TextUtils.equals("setting", app.getGoWhereAfterWeibo())) {
                        BindWeiboTask bindWeiboTask = new BindWeiboTask(WXEntryActivity.this,openId,unionId,accessToken);
                        bindWeiboTask.executeN(new Void[0]);
                    } else if (TextUtils.equals("forwarding", app.getGoWhereAfterWeibo())) {
                        BindWeiboTask bindWeiboTask = new BindWeiboTask(WXEntryActivity.this,openId,unionId,accessToken);
                        bindWeiboTask.executeN(new Void[0]);
                    } else if (TextUtils.equals("shareFragment", app.getGoWhereAfterWeibo())) {
                        BindWeiboTask bindWeiboTask = new BindWeiboTask(WXEntryActivity.this,openId,unionId,accessToken);
                        bindWeiboTask.executeN(new Void[0]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            default:
                break;
        }

    }

    /**
     * Uploads the WeChat profile and logs the user in on a background thread, storing the returned
     * account data locally. It reports back through the supplied callback with code 22.
     */
    private static class UploadUserInfoTask extends BaseTask {


        String openId;
        String weiboId;
        String token;
        String userInfoJson;
        Exception lastError =null;
        private ProgressDialog progressDialog;
        private Activity activity;
        private TaskCallback callback;
        private PushAgent pushAgent;

        /**
         * The progress dialog is created at construction, shown in onPreExecute and cancelled in
         * onUploadResult.
         */
        public UploadUserInfoTask(Activity activity, TaskCallback callback,
                                  String openId, String weiboId, String token,String userInfoJson) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在上传你的信息");
            this.activity = activity;
            this.callback = callback;
            this.openId = openId;
            this.weiboId = weiboId;
            this.token = token;
            this.userInfoJson = userInfoJson;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        /**
         * Maps the WeChat sex code to a label: "1" gives 男, "2" gives 女, anything else gives an
         * empty string. A missing key throws JSONException.
         */
        private String parseSex(JSONObject json) throws JSONException {
            return json.getString("sex").equals("1") ? "男"
                    : json.getString("sex").equals("2") ? "女" : "";
        }

        /**
         * Returns nickname, avatar URL and sex label in that order; upload reads index 2 for sex
         * and index 1 for the photo.
         */
        private String[] parseUserInfo(String result) throws JSONException {
            JSONObject json = new JSONObject(result);
            return new String[] { json.getString("nickname"), parseAvatarUrl(json), parseSex(json) };
        }

        /**
         * Keeps headimgurl only when it contains the substring "http:"; any other value becomes an
         * empty string.
         */
        private String parseAvatarUrl(JSONObject json) throws JSONException {
            if (json.getString("headimgurl") != null
                    && json.getString("headimgurl").contains("http:")) {
                return json.getString("headimgurl");
            }
            return "";
        }



        /**
         * Makes at most three attempts. retry is increased after each server call and after each
         * exception. A missing LoginData or an exception starts the next attempt, and a received
         * LoginData ends the loop. The last BaseData received, possibly null, is returned.
         */
        protected BaseData upload(Void... params) {
            BaseData baseData=null;
            int maxRetry = 3;
            int retry = 0;
            LoginData loginData = null;

            while (retry < maxRetry) {
                String mobile = android.os.Build.MODEL + "_" + android.os.Build.VERSION.SDK + "_"+Build.VERSION.RELEASE;
                WeiboParam weiboParam = new WeiboParam();
                weiboParam.setWeiboId(weiboId);
                weiboParam.setWeixinOpenId(openId);
                try {
                    String[] userInfo = parseUserInfo(userInfoJson);
                    weiboParam.setName(userInfo[0]);
                    weiboParam.setSex(userInfo[2]);
                    weiboParam.setPhoto(userInfo[1]);
                    weiboParam.setWeiboType(4);
                    weiboParam.setSecret("0");
                    weiboParam.setToken(token);

                    weiboParam.setPhoneType("android");
                    weiboParam.setDeviceId(CommonUtil.getDeviceId(app));
                    weiboParam.setVersion(CommonUtil.getVersionName(app));
                    weiboParam.setEncryptCode(app.getCheckMeCode());
                    weiboParam.setMobile(mobile);
                    weiboParam.setChannel(Anywhered.MCHANNEL);
                    // The push registration id is sent as the device token so the server can
                    // target this install.
                    pushAgent=PushAgent.getInstance(app);
                    CommonUtil.logInfo((Object) ("WXEntryActivity获取到的推送ID："+pushAgent.getRegistrationId()));
                    weiboParam.setUmDeviceToken(pushAgent.getRegistrationId());
               if (TextUtils.isEmpty(PreferenceCacheHelper.getRuid(app))) {
                    UuidGenerator generator = new UuidGenerator();
                    PreferenceCacheHelper.setRuid(app, generator.toString());
                  }
                   PhoneParam phoneParam = PreferenceCacheHelper.getPhoneParam(app);
                    String addr = CommonUtil.getFirstNonLoopbackAddress().toString();
                    if (!TextUtils.isEmpty(addr) && addr.contains("/")) {
                        addr = addr.replace("/", "");
                    }
                    phoneParam.setClientAddr(addr);
                    weiboParam.setPhoneParam(phoneParam);
                    Pair pair = ActionClient.getInstance()
                            .getWeiboAction().weiboInfo(weiboParam);
                    // The server pair carries the status BaseData first and the LoginData second;
                    // a null pair leaves both from any earlier attempt in place.
                    if (pair != null) {
                        baseData = (BaseData) pair.first;
                        loginData = (LoginData) pair.second;
                    }
                    retry++;

                    if (loginData != null) {

                        final UserData user=loginData.getUser();
                        if(user!=null) {
                            // Registers the user id as a push alias. If that fails, the alias is
                            // deleted and set once more, with each step only logged.
                            pushAgent.setAlias(user.getId()+"", "ixvodex", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {
                                    CommonUtil.logInfo((Object) ("WXEntryActivity设置别名："+isSuccess+"---"+message));
                                    if(!isSuccess){
                                        pushAgent.deleteAlias(user.getId()+"", "ixvodex", new UTrack.ICallBack() {
                                            @Override
                                            public void onMessage(boolean isSuccess, String message) {
                                                CommonUtil.logInfo((Object) ("WXEntryActivity移除别名："+isSuccess+"---"+message));
                                                pushAgent.setAlias(user.getId()+"", "ixvodex", new UTrack.ICallBack() {
                                                    @Override
                                                    public void onMessage(boolean isSuccess, String message) {
                                                        CommonUtil.logInfo((Object) ("WXEntryActivity重新设置别名："+isSuccess+"---"+message));
                                                    }
                                                });
                                            }
                                        });
                                    }

                                }
                            });

                            // Saves the openid with user type 2 first. If the server also returned
                            // a password, the account is re-saved with user id and passwords, and
                            // the type becomes 1.
                            PreferenceCacheHelper.saveAccount(app,
                                    openId, null, null);


                            PreferenceCacheHelper.setUserType(app, 2);
                            PreferenceCacheHelper.setVipFlag(activity, user
                                    .getVip());
                            PreferenceCacheHelper.saveUserData(activity, user);
                            PreferenceCacheHelper.setVipLevel(activity, user.getVipLevel());
                            app.weiboNumber = openId;
                            PreferenceCacheHelper.setUserLoginType(app, "weixin");
                            // The bad-message flag is 1 only when sysBlackUser equals 1; a null or
                            // other value gives 0.
                            Anywhered.setHasBadMessage((loginData.getSysBlackUser() != null && loginData.getSysBlackUser() == 1)?1:0);

                            // 设置密码
                            if (!TextUtils.isEmpty(loginData.getPassword())) {
                                PreferenceCacheHelper.setUserType(activity,
                                        1);
                                PreferenceCacheHelper.saveAccount(activity,
                                        loginData.getUser().getId() + "",
                                        loginData.getPassword(), loginData.getEasemobPassword());
                                user.setHavePwd(1);
                            }
                        }
                        // 保存绑定帐号的数据
                        PreferenceCacheHelper.saveThirdPartyAccounts(app, loginData.getWeibos());
                        // 保存现在已经的手机号,邮箱信息
                        if (loginData.getAccounts() != null
                                && loginData.getAccounts().size() != 0) {
                            List<AccountData> accounts = loginData.getAccounts();
                            for (int i = 0; i < accounts.size(); i++) {
                                // Accounts containing "@" are stored as email triples and the rest
                                // as phone triples, each as account, id and valid flag.
                                if (accounts.get(i).getAccount() != null
                                        && accounts.get(i).getAccount().contains("@")) {
                                    String[] email = {accounts.get(i).getAccount(), accounts.get(i).getId().toString(),
                                            accounts.get(i).getValid().toString()};
                                    PreferenceCacheHelper.setEmail(activity, email);
                                } else {
                                    String[] phone = {accounts.get(i).getAccount(), accounts.get(i).getId().toString(),
                                            accounts.get(i).getValid().toString()};
                                    PreferenceCacheHelper.setPhone(activity, phone);
                                }
                            }
                        }

                        List<Integer> list = loginData.getRemind();
                        if (list == null) {
                            list = new ArrayList<Integer>();
                        }
                        // Unlike the block above, user is used here without a null check. When
                        // validPhoto is 0, reminder 999 is added, so reminders [3] become ["3",
                        // "999"].
                        if (Short.valueOf("0").equals(user.getValidPhoto())) {
                            list.add(999);
                        }
                        if (list.size() > 0) {
                            String[] array = new String[list.size()];
                            for (int i = 0; i < array.length; i++) {
                                Integer remind = list.get(i);
                                // A null reminder leaves its array slot null rather than the text
                                // "null".
                                if (remind != null) {
                                    array[i] = String.valueOf(remind);
                                }
                            }
                            PreferenceCacheHelper.setRemindFlag(app, array);
                        }

                    } else {
                        // 没有拿到登录数据时重试
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    lastError =e;
                    retry++;
                    continue;
                }
                break;

            }
            return baseData ;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return upload((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object baseData) {
            onUploadResult((BaseData) baseData);
        }
        /**
         * Always reports code 22, the only code loginCallback acts on, together with the last
         * error from upload. Exceptions thrown by the callback are caught and printed.
         */
        protected void onUploadResult(BaseData baseData){
            progressDialog.cancel();
            try {
                callback.onResult(22,baseData, lastError);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds one dialog option; the level is the option's index-like value and the name is the
     * label select checks.
     */
    private LevelTag createSexOption(boolean isEnabled,short level,String name){
        LevelTag tag=new LevelTag();
        tag.setEnabled(isEnabled);
        tag.setLevel(level);
        tag.setName(name);
        return tag;
    }
    private void clearSelection(List<LevelTag> items) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setEnabled(false);
        }
    }
    /**
     * The copy holds the same LevelTag objects as items. Clearing and enabling through the copy
     * therefore marks the first option, 男, as preselected in the items list given to the dialog.
     * The list must not be empty.
     */
    public void showSexDialog(List<LevelTag> items, String title, int limit,
                              Short origin) {
        List<LevelTag> list = new ArrayList<LevelTag>(items);
        clearSelection(list);

        list.get(0).setEnabled(true);


        SelectDialog dialog = new SelectDialog(this, 2,
                title, this, limit);
        dialog.setSingleChoice(true);
        dialog.setItems(items);
        dialog.setOriginal(origin);
        dialog.show();

    }

    @Override
    public void onResp(BaseResp baseResp) {
          // Debug-only toasts aside, failed or cancelled results finish the activity. A successful
          // auth keeps it open for the login flow, and a successful share finishes it once the
          // red-packet notice completes.
          if(baseResp!=null){
              switch (baseResp.errCode){
                  case BaseResp.ErrCode.ERR_OK://发送成功
                      if (LogHelper.logEnabled) {
                        Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();
                       }
                      // Type 1 is a SendAuth response carrying the auth code. Type 2 is the result
                      // of sending a message to WeChat.
                      if (baseResp.getType() == 1) {
                          authCode = ((SendAuth.Resp) baseResp).code;
                          tokenUrl = buildAccessTokenUrl(authCode);
                          // join blocks the main thread until the token and profile requests
                          // finish. The handler message posted meanwhile runs after this method
                          // returns.
                          Thread thread = new Thread(tokenRunnable);
                          thread.start();
                          try {
                              thread.join();
                          } catch (InterruptedException e) {
                              e.printStackTrace();
                          }
                      } else if (baseResp.getType() == 2) {
                          ToastUtil.showToastOnUiThread("分享成功");
                          // The id of the last red packet is sent to the server once a share
                          // succeeds. Success posts ResetEvent and finishes; an error finishes
                          // after the default handling.
                          String redPacketId = RedPacketState.lastRedPkgId;
                          NotifyCashRedPkgTask task = new NotifyCashRedPkgTask(WXEntryActivity.this);
                          ((NotifyCashRedPkgTask) task.setCallback(new DefaultCallback() {
                              public void onSuccess(int what, BaseData result) {
                                  DebugLog.debug("WXEntryActivity", "分享成功:" + result);
                                  EventBusProvider.getInstance().post(new ResetEvent());
                                  WXEntryActivity.this.finish();
                              }

                              @Override
                              public void onError(int what, Result error) {
                                  super.onError(what, error);
                                  WXEntryActivity.this.finish();
                              }

                              @Override
                              public void onResponse(int what, Object response) {
                                  // A raw response is treated as a BaseData success and goes
                                  // through onSuccess.
                                  onSuccess(what, (BaseData) response);
                              }
                          })).executeN(new String[]{redPacketId});
                      }
                      break;
                  case BaseResp.ErrCode.ERR_USER_CANCEL://取消分享
                      if (LogHelper.logEnabled) {
                         Toast.makeText(this, "发送取消", Toast.LENGTH_LONG).show();
                      }
                    finish();
                     break;
                  case BaseResp.ErrCode.ERR_AUTH_DENIED://被拒绝
                      if (LogHelper.logEnabled) {
                         Toast.makeText(this, "发送被拒绝", Toast.LENGTH_LONG).show();
                      }
                     finish();
                      break;

                  default:
                      if (LogHelper.logEnabled) {
                        Toast.makeText(this, "发送返回", Toast.LENGTH_LONG).show();
                      }
                  finish();
                      break;
              }
          }
    }

    @Subscribe
    public void closeEvent(CodeEvent code) {
        CommonUtil.logInfo((Object) "收到关闭");
        finish();
    }

    @Override
    public boolean onDialogKeyDown(int keyCode, KeyEvent keyEvent) {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
}
