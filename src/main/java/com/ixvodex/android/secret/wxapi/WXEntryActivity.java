/*
 * Runs Weixin OAuth login and receives Weixin share results for the app, then either registers or
 * logs in the user or binds the Weixin account, depending on the app's goWhereAfterWeibo value. On
 * an auth response, onResp turns the returned code into an access-token URL and fetches it on a
 * worker thread. fetchUserInfo then posts the user-info JSON to userInfoHandler, which asks the
 * server, through WeiboUsedTask, whether the account is known. A new user is asked for a gender,
 * and select() applies it. BindWeiboTask or UploadUserInfoTask then calls the server, and the
 * upload result returns through registerCallback, which logs into the chat service and opens the
 * main screen. Token, ids and user JSON are kept in fields shared by these steps, so they must run
 * in this order.
 */
package com.ixvodex.android.secret.wxapi;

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

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events.CodeEvent;
import com.cybero.sns.android.rpc.event.Events.ResetEvent;
import com.cybero.sns.android.model.LevelTag;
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
import com.cybero.sns.android.anywhered.util.DebugLog;
import com.cybero.sns.android.anywhered.util.RedPacketState;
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

@SuppressLint("ShowToast") public class WXEntryActivity extends MyFragmentActivity implements SelectDialog.SelectCallback,
        IWXAPIEventHandler {
    /**
     * Application object, set in onCreate; the static nested tasks read it through this static
     * field, so it must be set before any task runs.
     */
    static Anywhered app;
    public IWXAPI wxApi;
    /**
     * Latest Weixin user-info JSON as text; static, so it is shared by every instance of this
     * activity; written by userInfoHandler and rewritten by select() once a gender is chosen.
     */
    static String userInfoJson;
    /**
     * Read once, when the class is initialised; gates the timing toasts around the chat login.
     */
    static Boolean debugMode = LogHelper.logEnabled;
    /**
     * Template with APPID, SECRET and CODE placeholders filled by buildAccessTokenUrl; the
     * replacements are case-sensitive, so the lowercase "authorization_code" is left untouched.
     */
    public String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    /**
     * Template with ACCESS_TOKEN and OPENID placeholders filled by buildUserInfoUrl.
     */
    public String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    /**
     * Filled by fetchAccessToken and read later by the handler, select() and the tasks; they start
     * empty, so the TextUtils.isEmpty checks reject a token request that never set them.
     */
    String openId = "", unionId = "", accessToken = "";
    /**
     * Full token URL, built in onResp before the worker thread starts, because fetchAccessToken
     * reads it from this field.
     */
    private String tokenRequestUrl = "";
    private String authCode = "";
    private Button tryAgainButton;
    /**
     * Set to true when WeiboUsedTask reports an unregistered account; registerCallback reads it to
     * store the new-user reward flag.
     */
    private boolean newUser;

    /**
     * Receives the result of UploadUserInfoTask, which always reports with task id 22; other ids
     * are ignored.
     */
    private TaskCallback registerCallback = new TaskCallback() {

        // Only a non-null BaseData is handled; a null result, such as one after three failed
        // upload attempts, shows nothing here.
        @Override public void onResult(int taskId, Object result, Exception lastException) {
            switch (taskId) {
                case 22: {
                    BaseData result2 = (BaseData) result;
                    if (result2 != null) {
                        // "success" is compared ignoring case, but "failure" is compared exactly
                        // in the next branch; any other non-null text falls through to the final
                        // else and shows its desc.
                        if ("success".equalsIgnoreCase(result2.getResult())) {
                            CommonUtil.logInfo("登录成功");
                            // newUser is true only when this activity's WeiboUsedTask call
                            // reported an account that was not registered yet.
                            if (newUser) {
                                CommonUtil.logInfo("添加新用户注册积分奖励提示");
                                PreferenceCacheHelper.setShowNewUser(app, true);
                            }
                            MobclickAgent.onEvent(WXEntryActivity.this, "register_success", Anywhered.MCHANNEL);
                            // account is read back from preferences, which UploadUserInfoTask has
                            // just written, and index 2 is passed as the chat password.
                            String[] account = PreferenceCacheHelper.getAccount(WXEntryActivity.this);
                            UserData user = PreferenceCacheHelper.getUserData(WXEntryActivity.this);
                            String loginUser = user.getName();
                            String loginpass = user.getId() + "";
                            // Start time for the debug toast that shows how long the chat login
                            // took.
                            final long startTime = System.currentTimeMillis();
                            if (debugMode) {
                                runOnUiThread(new Runnable() {

                                    @Override public void run() {
                                        Toast.makeText(getApplicationContext(), "开始登录环信", 0).show();
                                    }
                                });
                            }
                            // Logs into the chat service with the user id as user name; the call
                            // is asynchronous, so the welcome toast, friend task and screen change
                            // below run without waiting for onSuccess.
                            EMClient.getInstance().login(loginpass, account[2], new EMCallBack() {

                                @Override public void onError(int arg0, final String ex) {
                                    runOnUiThread(new Runnable() {

                                        @Override public void run() {
                                            Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) +
                                                    ex, 0).show();
                                        }
                                    });
                                }

                                @Override public void onProgress(int arg0, String arg1) {

                                }

                                // Runs on a chat-SDK thread, so every toast is posted to the UI
                                // thread.
                                @Override public void onSuccess() {

                                    if (debugMode) {
                                        long diff = System.currentTimeMillis() - startTime;
                                        System.out.println("su1" + diff + "ms");
                                        runOnUiThread(new Runnable() {

                                            @Override public void run() {
                                                Toast.makeText(getApplicationContext(), "登录环信成功" + diff + "ms", 0)
                                                        .show();
                                            }
                                        });
                                    }

                                    // ** manually load all local groups and
                                    // conversations
                                    Anywhered.refreshTop = 0;
                                    // Stores account[0] and account[1] as the chat user name and
                                    // password on the app's chat helper.
                                    Anywhered.getHxInstance().setHxUserName(account[0]);
                                    Anywhered.getHxInstance().setHxPassword(account[1]);
                                    try {
                                        EMClient.getInstance().groupManager().loadAllGroups();
                                        EMClient.getInstance().chatManager().loadAllConversations();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // 取好友或者群聊失败，不让进入主页面
                                        runOnUiThread(new Runnable() {

                                            @Override public void run() {
                                                // Loading groups or conversations failed, so the
                                                // chat session is logged out again and the nickname
                                                // update below is skipped.
                                                DemoHXSDKHelper.getInstance().logout(true, null);
                                                Toast.makeText(getApplicationContext(), R.string.login_failure_failed,
                                                        0).show();
                                            }
                                        });
                                        return;
                                    }
                                    // 更新当前用户的nickname
                                    boolean updatenick = EMClient.getInstance().updateCurrentUserNick(loginUser);
                                    // A failed nickname update is only logged and does not undo
                                    // the login.
                                    if (!updatenick) {
                                        Log.e("LoginActivity", "update current user nick fail");
                                    }
                                }
                            });
                            // Runs straight after starting the chat login, on the thread that
                            // delivered this callback.
                            Toast.makeText(WXEntryActivity.this, "‘" + Anywhered.APP_NAME + "' 欢迎你的到来", 0)
                                    .show();
                            app.startFriendsTask();
                            // CLEAR_TOP brings an existing main screen to the front and pops the
                            // activities above it, instead of stacking a second copy.
                            Intent i = new Intent(WXEntryActivity.this, SlidingFragmentActivity.class);
                            // 不做堆栈处理：打开该Activity时它采取FLAG_ACTIVITY_CLEAR_TOP，如果该Activity在此之前已经在栈中开启，
                            // 那么系统会选择把该Activity之上的Activity弹出栈，并把该Activity显示到前台来
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            // Finishing here removes the login screen from the back stack once the
                            // main screen is launched.
                            finish();
                        } else if (result2.getResult() != null && result2.getResult().equals("failure")) {
                            // Error codes pick the dialog: 501 warns about a non-official version,
                            // 504 and 505 store the returned id and show the declaration text, and
                            // 317 asks for gender again.
                            if (Integer.valueOf(501).equals(result2.getErrcode())) {
                                DialogHelper.showNonOfficialVersionWarning(WXEntryActivity.this);
                            } else if (Integer.valueOf(504).equals(result2.getErrcode())) {
                                // The id is saved before the dialog opens, so the declaration flow
                                // can find it later.
                                PreferenceCacheHelper.setDeclarationUserId(WXEntryActivity.this, result2.getId());
                                DialogHelper.showDeclarationDialog(WXEntryActivity.this, result2.getDesc());

                            } else if (Integer.valueOf(505).equals(result2.getErrcode())) {
                                PreferenceCacheHelper.setDeclarationUserId(WXEntryActivity.this, result2.getId());
                                DialogHelper.showDeclarationDialog(WXEntryActivity.this, result2.getDesc());

                            } else if (Integer.valueOf(317).equals(result2.getErrcode())) {
                                // show select gender
                                List<LevelTag> list = new ArrayList<LevelTag>();
                                // Both items start disabled; showGenderDialog enables the first,
                                // so "男" is preselected.
                                list.add(createGenderItem(false, (short) 0, "男"));
                                list.add(createGenderItem(false, (short) 1, "女"));
                                // The request code 1 passed here is the case that select()
                                // handles; the gender is then re-applied and the upload repeated.
                                showGenderDialog(list, "请选择性别", 1, (short) 0);
                            } else if (result2.getResult() != null && result2.getDesc() != null &&
                                    !result2.getDesc().equals("")) {
                                // A failure with a non-empty desc shows the server text; an empty
                                // or null desc gets the generic retry message.
                                Toast.makeText(WXEntryActivity.this, result2.getDesc(), 0).show();
                            } else {
                                Toast.makeText(WXEntryActivity.this, "上传用户信息失败，请重试！", 0).show();
                            }
                        } else {
                            // result2 is already known to be non-null here; this branch covers
                            // result texts other than success and failure.
                            if (result2 != null && result2.getDesc() != null) {
                                Toast.makeText(WXEntryActivity.this, result2.getDesc(), 0).show();
                            } else {
                                Toast.makeText(WXEntryActivity.this, "上传用户信息失败，请重试！", 0).show();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds one option for the gender dialog; level is the value carried by the item, 0 or 1 in
     * the callers.
     */
    private LevelTag createGenderItem(boolean enabled, short level, String name) {
        LevelTag genderItem1 = new LevelTag();
        genderItem1.setEnabled(enabled);
        genderItem1.setLevel(level);
        genderItem1.setName(name);
        return genderItem1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class's onCreate runs first, so findViewById below can find the button.
        super.onCreate(savedInstanceState);
        app = (Anywhered) this.getApplication();
        // Registration lets closeEvent receive CodeEvent; onDestroy unregisters it.
        EventBusProvider.getInstance().register(this);
        // The API object is created and registered with the app id before handleIntent or sendReq
        // use it.
        if (wxApi == null) {
            // 第二步：注册应用id
            this.wxApi = WXAPIFactory.createWXAPI(WXEntryActivity.this, Constants.WEIXIN_APP_ID, false);
            wxApi.registerApp(Constants.WEIXIN_APP_ID);
        }
        // The retry button starts a new auth request by hand; it is only usable while this
        // activity stays open.
        tryAgainButton = (Button) findViewById(R.id.weixinTryAgainButton);
        tryAgainButton.setVisibility(View.VISIBLE);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View arg0) {
                // Without the Weixin app installed no auth request can be sent, so the screen
                // closes after the toast.
                if (!wxApi.isWXAppInstalled()) {
                    Toast.makeText(WXEntryActivity.this, "当前手机没有微信,不支持登录", 0).show();
                    finish();
                    return;
                }
                sendAuthRequest();
                Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
            }

        });
        // If the launching intent carries a Weixin callback, the SDK delivers it to onReq or
        // onResp.
        wxApi.handleIntent(getIntent(), this);
    }

    /**
     * Fills the token template; each value is URL-encoded first, so characters such as '&' or '='
     * in the code cannot break the query string.
     */
    public String buildAccessTokenUrl(String authCode) {
        String url = accessTokenUrl.replace("APPID", urlEncode(Constants.WEIXIN_APP_ID));
        url = url.replace("SECRET", urlEncode(Constants.APP_SECRET));
        // String.replace changes every occurrence, but the template holds exactly one uppercase
        // CODE.
        url = url.replace("CODE", urlEncode(authCode));
        return url;
    }

    /**
     * Encodes as application/x-www-form-urlencoded UTF-8; for example "a b&c" becomes "a+b%26c".
     * If encoding throws, the caught exception is printed and the input comes back unchanged.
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
     * Asks the Weixin app for an auth code; the answer arrives later through onResp with type
     * COMMAND_SENDAUTH.
     */
    private void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the scope that lets the token be used on the userinfo endpoint called
        // in fetchUserInfo.
        req.scope = "snsapi_userinfo";
        // The state string is echoed back by Weixin; onResp does not check it.
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    /**
     * Used when the activity is already running and Weixin calls back into it again.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes a later getIntent return this callback rather than the original launch
        // intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests sent by Weixin to the app are ignored; only responses are handled.
     */
    @Override public void onReq(BaseReq req) {
    }

    /**
     * Handles both auth and share responses; every outcome except a successful auth or share
     * finishes the activity at once.
     */
    @Override public void onResp(BaseResp resp) {
        // A null response is ignored and the activity stays open.
        if (resp == null) {
            return;
        }
        switch (resp.errCode) {
            // Toast durations are passed as raw numbers: 1 is LENGTH_LONG and 0 is LENGTH_SHORT.
            case BaseResp.ErrCode.ERR_OK: {
                if (LogHelper.logEnabled) {
                    Toast.makeText(this, "发送成功", 1).show();
                }
                // Auth success: the code is exchanged for a token on a worker thread, and the same
                // thread then fetches the user info.
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    authCode = ((SendAuth.Resp) resp).code;
                    tokenRequestUrl = buildAccessTokenUrl(authCode);
                    // Network calls are not allowed on the main thread, so the fetch runs on its
                    // own thread.
                    Thread thread = new Thread(accessTokenRunnable);
                    thread.start();
                    try {
                        // join makes onResp wait until both HTTP requests are done, so the handler
                        // message is queued before onResp returns.
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    // Share success: the stored red-packet id is reported to the server, and the
                    // activity finishes whether that report succeeds or fails.
                    ToastUtil.showToastOnUiThread("分享成功");
                    // Read once here, so a later change to lastRedPkgId does not change the id
                    // sent.
                    final String redPkgId = RedPacketState.lastRedPkgId;
                    new com.cybero.sns.android.anywhered.tasks.NotifyCashRedPkgTask(this)
                            .setCallback(new DefaultCallback<BaseData>() {

                                @Override public void onResponse(int taskId, BaseData response) {
                                    DebugLog.debug("WXEntryActivity", "分享成功:" + response);
                                    // ResetEvent tells EventBus subscribers to reset after a
                                    // confirmed share.
                                    EventBusProvider.getInstance().post(new ResetEvent());
                                    finish();
                                }

                                @Override public void onError(int taskId, Result taskData) {
                                    super.onError(taskId, taskData);
                                    finish();
                                }

                            }).executeN(new String[] {redPkgId});
                }
                break;
            }
            // Cancel, denial and every other error code only close the screen; no retry is made.
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (LogHelper.logEnabled) {
                    Toast.makeText(this, "发送取消", 1).show();
                }
                finish();
                break;
            }
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                if (LogHelper.logEnabled) {
                    Toast.makeText(this, "发送被拒绝", 1).show();
                }
                finish();
                break;
            }
            default: {
                if (LogHelper.logEnabled) {
                    Toast.makeText(this, "发送返回", 1).show();
                }
                finish();
                break;
            }
        }
    }

    /**
     * Worker body started from onResp; it runs the whole token, user-info and handler chain.
     */
    public Runnable accessTokenRunnable = new Runnable() {

        @Override public void run() {
            fetchAccessToken();
        };
    };

    /**
     * Requests the access token; on HTTP 200 it parses access_token, openid and unionid into the
     * fields, then fetches the user info if the first two are non-empty.
     */
    private void fetchAccessToken() {
        HttpURLConnection urlConnection = null;
        try {
            // tokenRequestUrl must be set before this runs; onResp sets it before starting the
            // thread.
            URL url = new URL(tokenRequestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // The token call is sent as POST with no body; all parameters are in the query string.
            urlConnection.setRequestMethod("POST");// 提交方式
            urlConnection.connect();// 联机
            // Any status other than 200 skips parsing, so the three fields keep their earlier
            // values.
            if (urlConnection.getResponseCode() == 200) {// 得到成功的返回码200
                InputStream in = urlConnection.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                StringBuffer data = new StringBuffer();
                String line = null;
                while ((line = bf.readLine()) != null) {// 一行一行取数据
                    data.append(line);
                }
                in.close();
                String str = data.toString();
                JSONObject resultJSON = new JSONObject(str);
                // access_token and openid are stored first, so if "unionid" is missing, getString
                // throws only after they are set and unionId keeps its old value.
                accessToken = (String) resultJSON.get("access_token");
                openId = (String) resultJSON.get("openid");
                unionId = resultJSON.getString("unionid");
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            // disconnect runs whether the request worked or threw.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // 拿到access_token和openId，再调用获取微信用户基本信息接口
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
            // Reached on the worker thread, so fetchUserInfo also runs off the main thread.
            String userinfoUrl = buildUserInfoUrl(accessToken, openId);
            fetchUserInfo(userinfoUrl);
        } else {
            // Toasts need the UI thread, so the failure message is posted there.
            runOnUiThread(new Runnable() {

                @Override public void run() {
                    Toast.makeText(WXEntryActivity.this, "获取用户信息失败", 0).show();
                }
            });
        }
    }

    /**
     * Same encode-then-replace step as buildAccessTokenUrl, for the token and the open id.
     */
    public String buildUserInfoUrl(String access_token, String openId) {
        String url = userInfoUrl.replace("ACCESS_TOKEN", urlEncode(access_token));
        url = url.replace("OPENID", urlEncode(openId));
        return url;
    }

    /**
     * Fetches the Weixin profile with GET and, on HTTP 200, sends the parsed JSONObject to
     * userInfoHandler as msg.obj with what 0.
     */
    private void fetchUserInfo(String userInfoUrl) {
        HttpURLConnection urlConnection2 = null;
        InputStream in = null;
        try {
            URL url = new URL(userInfoUrl);
            urlConnection2 = (HttpURLConnection) url.openConnection();
            urlConnection2.setRequestMethod("GET");// 提交方式
            urlConnection2.connect();// 联机
            // A non-200 status sends no message, so the login chain stops there without a toast.
            if (urlConnection2.getResponseCode() == 200) {// 得到成功的返回码200
                in = urlConnection2.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                StringBuffer data = new StringBuffer();
                String line = null;
                while ((line = bf.readLine()) != null) {// 一行一行取数据
                    data.append(line);
                }
                String str = data.toString();
                JSONObject userInfoJSON = new JSONObject(str);
                // Same token and open-id check as fetchAccessToken; the message is sent only when
                // both are non-empty.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
                    Message msg = new Message();
                    msg.obj = userInfoJSON;
                    msg.what = 0;
                    // The handler was created on the main thread, so handleMessage runs there even
                    // though this is called from the worker.
                    userInfoHandler.sendMessage(msg);
                } else {
                    Toast.makeText(this, "获取用户信息失败", 0);
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection2 != null) {
                urlConnection2.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created in a field initialiser during construction on the main thread, so a Handler without
     * a Looper argument binds to the main Looper.
     */
    @SuppressLint("HandlerLeak") Handler userInfoHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // msg.obj is the profile JSON from fetchUserInfo; a null object shows an error and
            // fetches the profile again if the token and open id are set.
            if (msg.obj != null) {
                JSONObject userInfoJSON = (JSONObject) msg.obj;
                userInfoJson = userInfoJSON.toString();
                CommonUtil.logInfo("微信用户信息：" + userInfoJson);
                // weiboInfo
                String deviceModel = Build.MODEL + '_' + Build.VERSION.SDK_INT + '_' + Build.VERSION.RELEASE;
                // deviceModel joins model, SDK level and release with '_', for example
                // "Pixel_30_11"; the first operand is a String, so the chars and int are appended
                // as text.
                WeiboParam weiboParam = new WeiboParam();
                weiboParam.setWeiboId(unionId);
                weiboParam.setWeixinOpenId(openId);
                weiboParam.setWeiboType(4);
                weiboParam.setSecret("0");
                weiboParam.setToken(accessToken);
                weiboParam.setPhoneType("android");
                weiboParam.setDeviceId(CommonUtil.getDeviceId(app));
                weiboParam.setVersion(CommonUtil.getVersionName(app));
                weiboParam.setEncryptCode(app.getCheckMeCode());
                weiboParam.setMobile(deviceModel);
                weiboParam.setChannel(Anywhered.MCHANNEL);
                // A missing ruid is created and saved before getPhoneParam, which reads from the
                // same preferences.
                if (TextUtils.isEmpty(PreferenceCacheHelper.getRuid(app))) {
                    UuidGenerator generator = new UuidGenerator();
                    PreferenceCacheHelper.setRuid(app, generator.toString());
                }
                PhoneParam phoneParam = PreferenceCacheHelper.getPhoneParam(app);
                String clientAddr = CommonUtil.getFirstNonLoopbackAddress().toString();
                if (!TextUtils.isEmpty(clientAddr) && clientAddr.contains("/")) {
                    clientAddr = clientAddr.replace("/", "");
                }
                phoneParam.setClientAddr(clientAddr);
                weiboParam.setPhoneParam(phoneParam);
                // WeiboUsedTask decides between the two paths: "success" means the account is not
                // registered yet, anything else means it is.
                new WeiboUsedTask(weiboParam, new TaskCallback() {

                    @Override public void onResult(int taskId, Object result, Exception lastException) throws Exception {
                        if (result != null) {
                            BaseData result2 = (BaseData) result;
                            // New user: the gender dialog opens first, and select() later starts
                            // the upload or the binding.
                            if (result2.getResult().equals("success")) {
                                // 未注册过
                                List<LevelTag> list = new ArrayList<LevelTag>();
                                list.add(createGenderItem(false, (short) 0, "男"));
                                list.add(createGenderItem(false, (short) 1, "女"));
                                showGenderDialog(list, "请选择性别", 1, (short) 0);
                                CommonUtil.logInfo("----------未注册----------");
                                newUser = true;
                            } else {
                                // 已经注册过
                                if (TextUtils.equals("binding", app.getGoWhereAfterWeibo())) {
                                    // Known user: goWhereAfterWeibo picks the task, "main" uploads
                                    // and logs in, "binding", "setting", "forwarding" and
                                    // "shareFragment" bind the account, and any other value does
                                    // nothing.
                                    new BindWeiboTask(WXEntryActivity.this, openId, unionId, accessToken)
                                            .executeN(new Void[0]);
                                } else if (TextUtils.equals("main", app.getGoWhereAfterWeibo())) {
                                    // Uses the current userInfoJson, with the gender Weixin sent,
                                    // because no dialog was shown.
                                    new UploadUserInfoTask(WXEntryActivity.this, registerCallback, openId, unionId,
                                            accessToken, userInfoJson).executeN(new Void[0]);
                                } else if (TextUtils.equals("setting", app.getGoWhereAfterWeibo())) {
                                    new BindWeiboTask(WXEntryActivity.this, openId, unionId, accessToken)
                                            .executeN(new Void[0]);
                                } else if (TextUtils.equals("forwarding", app.getGoWhereAfterWeibo())) {
                                    new BindWeiboTask(WXEntryActivity.this, openId, unionId, accessToken)
                                            .executeN(new Void[0]);
                                } else if (TextUtils.equals("shareFragment", app.getGoWhereAfterWeibo())) {
                                    new BindWeiboTask(WXEntryActivity.this, openId, unionId, accessToken)
                                            .executeN(new Void[0]);
                                }
                                CommonUtil.logInfo("----------已经注册过----------");
                            }
                        } else {
                            // A null result means the task failed; lastException is turned into a
                            // user-facing toast.
                            ErrorToaster.showToast(app, lastException);
                        }
                    }
                }).executeN(new Void[0]);
            } else {
                Toast.makeText(WXEntryActivity.this, "获取用户资料失败".toString(), Toast.LENGTH_SHORT).show();
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
                    String url = buildUserInfoUrl(accessToken, openId);
                    fetchUserInfo(url);
                }
            }
        };
    };

    /**
     * Preselects the first option and shows a single-choice dialog; the choice comes back through
     * select().
     */
    public void showGenderDialog(List<LevelTag> tags, String title, int from, Short original) {
        // The copy is shallow: it shares its LevelTag objects with tags, so enabling item 0 here
        // also enables it in the list given to the dialog.
        List<LevelTag> tmpList = new ArrayList<LevelTag>(tags);
        clearSelection(tmpList);
        tmpList.get(0).setEnabled(true);
        // this is passed both as the context and as the SelectCallback; from is passed on as the
        // request code.
        SelectDialog dlg = new SelectDialog(this, 2, title, this, from);
        dlg.setSingleChoice(true);
        dlg.setItems(tags);
        dlg.setOriginal(original);
        dlg.show();
    }

    /**
     * Clears the enabled flag on every item, so only the item enabled afterwards stays selected.
     */
    private void clearSelection(List<LevelTag> tags) {
        for (int i = 0; i < tags.size(); i++) {
            tags.get(i).setEnabled(false);
        }
    }

    /**
     * Applies the chosen gender to the stored profile JSON, then routes by goWhereAfterWeibo like
     * the known-user path in userInfoHandler.
     */
    @Override public void select(int requestCode, Object item, boolean flag) {
        switch (requestCode) {
            // 1 is the value both showGenderDialog calls pass as from.
            case 1:
                // show select gender
                LevelTag tags = (LevelTag) item;
                try {
                    // userInfoJson must already be set by userInfoHandler; a parse failure is
                    // printed and no task starts.
                    JSONObject ja = new JSONObject(userInfoJson);
                    // "女" is written as sex "2" and any other choice as "1", the codes parseSex
                    // maps back to the names.
                    if (tags.getName().equals("女")) {
                        ja.put("sex", "2");
                    } else {
                        ja.put("sex", "1");
                    }
                    userInfoJson = ja.toString();
                    // Runs after userInfoJson is rewritten, so UploadUserInfoTask gets the chosen
                    // gender.
                    if (TextUtils.equals("binding", app.getGoWhereAfterWeibo())) {
                        new BindWeiboTask(WXEntryActivity.this, openId, unionId, accessToken).executeN(new Void[0]);
                    } else if (TextUtils.equals("main", app.getGoWhereAfterWeibo())) {
                        new UploadUserInfoTask(WXEntryActivity.this, registerCallback, openId, unionId, accessToken,
                                userInfoJson).executeN(new Void[0]);
                    } else if (TextUtils.equals("setting", app.getGoWhereAfterWeibo())) {
                        new BindWeiboTask(WXEntryActivity.this, openId, unionId, accessToken).executeN(new Void[0]);
                    } else if (TextUtils.equals("forwarding", app.getGoWhereAfterWeibo())) {
                        new BindWeiboTask(WXEntryActivity.this, openId, unionId, accessToken).executeN(new Void[0]);
                    } else if (TextUtils.equals("shareFragment", app.getGoWhereAfterWeibo())) {
                        new BindWeiboTask(WXEntryActivity.this, openId, unionId, accessToken).executeN(new Void[0]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Called by the base activity to set this screen's layout and title.
     */
    @Override protected void inflateLayout() {
        addContentView(R.layout.weixin_activity);
        setTitle("微信登录");
    }

    /**
     * SelectCallback method; returning false places no limit on the selection.
     */
    @Override public boolean limit(int taskId, int taskData, String text) {
        return false;
    }

    /**
     * SelectCallback method; returns null.
     */
    @Override public String random(int taskId) {
        return null;
    }

    /**
     * BindWeiboTask posts CodeEvent when the server rejects a binding with a message, and this
     * subscriber then closes the screen.
     */
    @Subscribe public void closeEvent(CodeEvent e) {
        CommonUtil.logInfo("收到关闭");
        finish();
    }

    /**
     * Any key pressed while a dialog is open closes the activity; returning true consumes the key.
     */
    @Override public boolean onDialogKeyDown(int keyCode, KeyEvent event) {
        finish();
        return true;
    }

    /**
     * Unregisters before super.onDestroy, balancing the register in onCreate.
     */
    @Override protected void onDestroy() {
        EventBusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Binds the Weixin account to the signed-in user, then opens the screen named by
     * goWhereAfterWeibo and resets the share flags; it is static, so it reaches the app only
     * through the static app field.
     */
    private static class BindWeiboTask extends BaseTask {
        private static final boolean debugLog = LogHelper.logEnabled;
        private Activity activity;
        private LocalBroadcastManager lbm;
        private Exception lastException;
        private ProgressDialog progressDialog;
        private String weixinOpenId, weiboId, token;

        /**
         * weiboId receives the union id and weixinOpenId the open id, as the callers pass them.
         */
        public BindWeiboTask(Activity activity, String weixinOpenId, String weiboId, String token) {
            this.activity = activity;
            this.weixinOpenId = weixinOpenId;
            this.weiboId = weiboId;
            this.token = token;
            // Local broadcasts stay inside this app; onBindFinished uses one to announce the
            // binding change.
            this.lbm = LocalBroadcastManager.getInstance(this.activity);
        }

        /**
         * Creates the progress dialog that onCancelled and onBindFinished dismiss.
         */
        @Override protected void onPreExecute() {
            if (debugLog) {
                Log.d("LoginTask", "onPreExecute()");
            }
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在绑定" + Anywhered.APP_NAME);
        }

        /**
         * Called instead of onPostExecute when the task is cancelled.
         */
        @Override protected void onCancelled() {// 任务取消后会被调用
            progressDialog.dismiss();
        }

        /**
         * The task passes Void[] arguments, so the cast holds for these callers.
         */
        @Override protected Object doInBackground(Object[] params) {
            return bindInBackground((Void[]) params);
        }

        /**
         * Makes up to three attempts, retrying only when the call throws; the first call that
         * returns ends the loop, even with a failure result.
         */
        protected BaseData bindInBackground(Void... params) {
            if (debugLog) {
                Log.d("LoginTask", "doInBackground()");
            }
            // Counts failed attempts; after three exceptions ticket is still null and
            // lastException holds the last error.
            int retries = 0;
            BaseData ticket = null;
            do {
                try {
                    WeiboParam weiboParam = new WeiboParam();
                    weiboParam.setWeiboId(weiboId);
                    weiboParam.setWeixinOpenId(weixinOpenId);
                    weiboParam.setWeiboType(4);
                    weiboParam.setToken(token);
                    weiboParam.setChannel(Anywhered.MCHANNEL);
                    ticket = ActionClient.getInstance().getWeiboAction().weiboBinding(weiboParam);
                    // The Weixin entry is stored only when the server answers "success".
                    if (ticket != null && "success".equals(ticket.getResult())) {
                        // Stored as [union id, "1"]; a new two-slot array is made when none is
                        // saved yet.
                        String[] list = PreferenceCacheHelper.getWeixin(activity);
                        if (list == null) {
                            list = new String[2];
                        }
                        list[0] = weiboId;
                        list[1] = "1";
                        // Saved through the application context rather than the activity.
                        PreferenceCacheHelper.setWeixin(app, list);
                    }
                    // Cleared so that onBindFinished does not read an error from an earlier
                    // attempt.
                    lastException = null;
                    return ticket;
                } catch (Exception e) {
                    lastException = e;
                    if (debugLog) {
                        Log.d("LoginTask", "Caught Exception logging in.", e);
                    }
                }
                // Reached only after an exception; a normal call has already returned above.
                retries++;
            } while (retries < 3);
            // Returned after three thrown attempts, so it is null here.
            return ticket;
        }

        /**
         * Runs on the main thread after the background work, so dialogs, toasts and activity
         * starts are allowed.
         */
        @Override protected void onPostExecute(Object result) {
            onBindFinished((BaseData) result);
        }

        /**
         * Dismisses the dialog, then either opens the next screen and broadcasts the change or
         * reports the server's failure message.
         */
        protected void onBindFinished(BaseData result) {
            progressDialog.dismiss();
            // The branch runs only when the last attempt did not throw and a result came back.
            if (lastException == null && result != null) {
                if (result != null) {
                    if ("success".equals(result.getResult())) {
                        // Each target gets its own screen, and afterwards goWhereAfterWeibo goes
                        // back to "main" and both share flags to "0".
                        if (TextUtils.equals("binding", app.getGoWhereAfterWeibo())) {
                            // 绑定成功 跳转到发帖页面
                            Intent weiboIntent = new Intent(activity, PublishMessageActivity.class);
                            weiboIntent.putExtra("INTENT_ACTION_TYPE", "share");
                            activity.startActivity(weiboIntent);
                            // Reset so that a later Weixin login goes through the normal login
                            // path.
                            app.setGoWhereAfterWeibo("main");
                            app.setShareToQzone("0");
                            app.setShareToQQweibo("0");
                        } else if (TextUtils.equals("setting", app.getGoWhereAfterWeibo())) {
                            Intent weiboIntent = new Intent(activity, ModifyUserBindWeiboActivity.class);
                            weiboIntent.putExtra("fresh", "fresh");
                            activity.startActivity(weiboIntent);
                            app.setGoWhereAfterWeibo("main");
                            app.setShareToQzone("0");
                            app.setShareToQQweibo("0");
                        } else if (TextUtils.equals("forwarding", app.getGoWhereAfterWeibo())) {
                            Intent weiboIntent = new Intent(activity, PublishMessageActivity.class);
                            weiboIntent.putExtra("INTENT_ACTION_RESPONSE", "forwarding");
                            weiboIntent.putExtra("INTENT_ACTION_TYPE", "forwarding");
                            activity.startActivity(weiboIntent);
                            app.setGoWhereAfterWeibo("main");
                            app.setShareToQzone("0");
                            app.setShareToQQweibo("0");
                        } else if (TextUtils.equals("shareFragment", app.getGoWhereAfterWeibo())) {
                            Intent weiboIntent = new Intent(activity, ShareActivity.class);
                            activity.startActivity(weiboIntent);
                            app.setGoWhereAfterWeibo("main");
                            app.setShareToQzone("0");
                            app.setShareToQQweibo("0");
                        }
                        // broadcast the binding change
                        Intent intent = new Intent(Anywhered.INTENT_ACTION_CHANGEBINDINGWEIBO);
                        // Sent on every successful bind, whichever screen was opened.
                        lbm.sendBroadcast(intent);
                    } else {
                        // With a server message, the message is shown and CodeEvent closes
                        // WXEntryActivity through closeEvent; with none, only a generic failure
                        // toast appears.
                        if (!TextUtils.isEmpty(result.getDesc())) {
                            ToastUtil.showLongToast(app, result.getDesc());
                            CommonUtil.logInfo("发送关闭");
                            EventBusProvider.getInstance().post(new CodeEvent());
                        } else {
                            ToastUtil.showToast(app, "绑定失败");
                        }
                    }
                } else {
                    Toast.makeText(activity, lastException.toString(), 0).show();
                }
            }
        }
    }

    /**
     * Sends the Weixin profile and device data to the server, stores the returned user, accounts
     * and reminder flags in preferences, and sets the push alias; it hands the BaseData to the
     * callback with task id 22.
     */
    private static class UploadUserInfoTask extends BaseTask {
        Exception lastException = null;
        private Activity activity;
        private TaskCallback callback;
        private ProgressDialog progressDialog;
        private String weixinOpenId, weiboId, token;
        private PushAgent pushAgent;
        String userInfoJson;

        /**
         * The progress dialog is built here, because onPreExecute shows it and onUploadFinished
         * cancels it.
         */
        public UploadUserInfoTask(Activity activity, TaskCallback callback, String weixinOpenId, String weiboId,
                String token, String userInfoJson) {
            this.progressDialog = new ProgressDialog(activity);
            this.progressDialog.setMessage("正在上传你的信息");
            this.activity = activity;
            this.callback = callback;
            this.weixinOpenId = weixinOpenId;
            this.weiboId = weiboId;
            this.token = token;
            this.userInfoJson = userInfoJson;
        }

        /**
         * Same Void[] cast as BindWeiboTask.
         */
        @Override protected Object doInBackground(Object[] params) {
            return uploadInBackground((Void[]) params);
        }

        /**
         * Makes up to three attempts; an attempt is retried when the server returns no LoginData
         * or when any step throws, and the loop stops after the first attempt with data that
         * finishes without error.
         */
        protected BaseData uploadInBackground(Void... params) {
            int retries = 0;
            BaseData ticket = null;
            LoginData data = null;
            // retries goes up once per attempt, either after the server call or in the catch, so
            // the loop makes at most three attempts.
            while (retries < 3) {
                try {
                    // Build.VERSION.SDK is the API level as a String; for example "Pixel_30_11" is
                    // the result on API 30, release 11.
                    final String deviceModel = Build.MODEL + '_' + Build.VERSION.SDK + '_' + Build.VERSION.RELEASE;
                    WeiboParam weiboParam = new WeiboParam();
                    weiboParam.setWeiboId(weiboId);
                    weiboParam.setWeixinOpenId(weixinOpenId);
                    // parseUserInfo returns [nickname, head image URL, gender name], so index 2 is
                    // the sex and index 1 the photo.
                    String[] userInfoString = parseUserInfo(userInfoJson);
                    weiboParam.setName(userInfoString[0]);
                    weiboParam.setSex(userInfoString[2]);
                    weiboParam.setPhoto(userInfoString[1]);
                    weiboParam.setWeiboType(4);
                    weiboParam.setSecret("0");
                    weiboParam.setToken(token);
                    weiboParam.setPhoneType("android");
                    weiboParam.setDeviceId(CommonUtil.getDeviceId(app));
                    weiboParam.setVersion(CommonUtil.getVersionName(app));
                    weiboParam.setEncryptCode(app.getCheckMeCode());
                    weiboParam.setMobile(deviceModel);
                    weiboParam.setChannel(Anywhered.MCHANNEL);
                    // The push registration id is sent to the server as the device token.
                    pushAgent = PushAgent.getInstance(app);
                    CommonUtil.logInfo("WXEntryActivity获取到的推送ID：" + pushAgent.getRegistrationId());
                    weiboParam.setUmDeviceToken(pushAgent.getRegistrationId());
                    if (TextUtils.isEmpty(PreferenceCacheHelper.getRuid(app))) {
                        UuidGenerator u = new UuidGenerator();
                        PreferenceCacheHelper.setRuid(app, u.toString());
                    }
                    PhoneParam phoneParam = PreferenceCacheHelper.getPhoneParam(app);
                    String clientAddr = CommonUtil.getFirstNonLoopbackAddress().toString();
                    if (!TextUtils.isEmpty(clientAddr) && clientAddr.contains("/")) {
                        clientAddr = clientAddr.replace("/", "");
                    }
                    phoneParam.setClientAddr(clientAddr);
                    weiboParam.setPhoneParam(phoneParam);
                    // The server answers with a pair: first is the BaseData returned to the
                    // callback, second is the login data stored below.
                    Pair<BaseData, LoginData> pair = ActionClient.getInstance().getWeiboAction()
                            .weiboInfo(weiboParam);
                    if (pair != null) {
                        ticket = pair.first;
                        data = pair.second;
                    }
                    // Counted here so that a null data and the continue below still use up one of
                    // the three attempts.
                    retries++;
                    // No LoginData: ticket may still be set from the pair, and the loop tries
                    // again.
                    if (data == null) {
                        continue;
                    }
                    // user may be null; the code below still calls getValidPhoto on it, so an
                    // exception there sends the loop to the catch and another attempt.
                    final UserData user = data.getUser();
                    if (user != null) {
                        // Binds the user id as the push alias; if setting fails, the alias is
                        // deleted and then set again once, and each step is only logged.
                        pushAgent.setAlias("" + user.getId(), "ixvodex", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean arg0, String arg1) {
                                CommonUtil.logInfo("WXEntryActivity设置别名：" + arg0 + "---" + arg1);
                                if (!arg0) {
                                    pushAgent.deleteAlias("" + user.getId(), "ixvodex", new UTrack.ICallBack() {
                                        @Override
                                        public void onMessage(boolean arg0,
                                                              String arg1) {
                                            CommonUtil.logInfo("WXEntryActivity移除别名：" + arg0 + "---" + arg1);
                                            pushAgent.setAlias("" + user.getId(), "ixvodex", new UTrack.ICallBack() {
                                                @Override
                                                public void onMessage(boolean arg0, String arg1) {
                                                    CommonUtil.logInfo("WXEntryActivity重新设置别名：" + arg0 + "---"
                                                            + arg1);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });
                        // 保存用户基本信息
                        PreferenceCacheHelper.saveAccount(app, weixinOpenId, null, null);
                        // User type 2 and the open id are saved first; a server password below
                        // replaces them with type 1 and the id, password and chat password.
                        PreferenceCacheHelper.setUserType(app, 2);
                        // save vip
                        PreferenceCacheHelper.setVipFlag(activity, user.getVip());
                        // The user record is saved here, before registerCallback reads it back
                        // through getUserData.
                        PreferenceCacheHelper.saveUserData(activity, user);
                        PreferenceCacheHelper.setVipLevel(activity, user.getVipLevel());
                        // weibo_number
                        app.weiboNumber = weixinOpenId;
                        // Marks the login as made through Weixin.
                        PreferenceCacheHelper.setUserLoginType(app, "weixin");
                        // 1受限
                        Anywhered.setHasBadMessage((data.getSysBlackUser() != null &&
                                data.getSysBlackUser() == 1) ? 1 : 0);
                        // When the server returns a password, the saved account holds user id,
                        // password and chat password, the slots registerCallback reads as indices
                        // 0 to 2.
                        if (!TextUtils.isEmpty(data.getPassword())) {
                            PreferenceCacheHelper.setUserType(activity, 1);
                            PreferenceCacheHelper.saveAccount(activity, data.getUser().getId() + "",
                                    data.getPassword(), data.getEasemobPassword());
                            user.setHavePwd(1);
                        }
                    }
                    // 保存授权用户信息
                    PreferenceCacheHelper.saveThirdPartyAccounts(app, data.getWeibos());
                    // 保存其他手机邮箱账户信息(第0位：账户：邮箱或手机号，第1位：账户id，第2位：账户状态)
                    if (data.getAccounts() != null && data.getAccounts().size() != 0) {
                        // Each account is saved as [account, id, valid]; one containing '@' goes
                        // to the email entry and any other to the phone entry.
                        List<AccountData> accountList = data.getAccounts();
                        for (int i = 0; i < accountList.size(); i++) {
                            // A null account text goes to the phone branch.
                            if (accountList.get(i).getAccount() != null &&
                                    accountList.get(i).getAccount().contains("@")) {
                                String[] strtmp = new String[] {
                                        accountList.get(i).getAccount(), accountList.get(i).getId().toString(),
                                        accountList.get(i).getValid().toString()
                                };
                                PreferenceCacheHelper.setEmail(activity, strtmp);
                            } else {
                                String[] strtmp = new String[] {
                                        accountList.get(i).getAccount(), accountList.get(i).getId().toString(),
                                        accountList.get(i).getValid().toString()
                                };
                                PreferenceCacheHelper.setPhone(activity, strtmp);
                            }
                        }
                    }
                    // 保存提醒标记
                    List<Integer> remindArray = data.getRemind();
                    if (remindArray == null) {
                        remindArray = new ArrayList<Integer>();
                    }
                    // A validPhoto of 0 adds reminder code 999 to the server's codes.
                    if (Short.valueOf("0").equals(user.getValidPhoto())) {
                        remindArray.add(999);
                    }
                    // Flags are saved only when there is at least one code; for example [3, 999]
                    // becomes {"3", "999"}, and a null entry stays null.
                    if (remindArray.size() > 0) {
                        String[] remindDesc = new String[remindArray.size()];
                        for (int i = 0; i < remindDesc.length; i++) {
                            Integer remind = remindArray.get(i);
                            // Null entries leave their slot as null in remindDesc.
                            if (remind != null) {
                                remindDesc[i] = String.valueOf(remind);
                            }
                        }
                        PreferenceCacheHelper.setRemindFlag(app, remindDesc);
                    }
                } catch (Exception e) {
                    // The last error is kept for the callback; a later successful attempt does not
                    // clear it.
                    lastException = e;
                    e.printStackTrace();
                    retries++;
                    continue;
                }
                // Reached only when an attempt returned data and finished without an exception.
                break;
            }
            // Holds the last BaseData received, or null if no attempt got a pair back.
            return ticket;
        }

        /**
         * 解析个人信息
         */
        private String[] parseUserInfo(String userInfo) throws JSONException {
            // Throws JSONException when the text is not JSON or "nickname" is missing; the caller
            // treats that as a failed attempt.
            JSONObject jsonObject = new JSONObject(userInfo);
            String[] userArray = {
                    jsonObject.getString("nickname"), parseHeadImage(jsonObject), parseSex(jsonObject)
            };
            return userArray;
        }

        private String parseHeadImage(JSONObject jsonObject) throws JSONException {
            // Keeps the head image URL only when it contains "http:", otherwise returns an empty
            // string; getString throws on a missing key rather than returning null.
            return jsonObject.getString("headimgurl") != null ? jsonObject.getString("headimgurl").contains("http:") ?
                    jsonObject.getString("headimgurl") : "" : "";
        }

        private String parseSex(JSONObject jsonObject) throws JSONException {
            // getString turns a numeric sex into text, so 1 gives "1" and "男", 2 gives "2" and
            // "女", and any other value an empty string.
            return jsonObject.getString("sex").equals("1") ? "男" : jsonObject.getString("sex").equals("2") ? "女" : "";
        }

        /**
         * Shown on the main thread before the background upload starts.
         */
        @Override protected void onPreExecute() {
            progressDialog.show();
        }

        @Override protected void onPostExecute(Object result) {
            onUploadFinished((BaseData) result);
        }

        /**
         * Cancels the progress dialog, then passes the result and the last error to
         * registerCallback.
         */
        protected void onUploadFinished(BaseData result) {
            progressDialog.cancel();
            try {
                // Task id 22 is the case registerCallback handles; an exception from the callback
                // is printed so it does not leave this method.
                callback.onResult(22, result, lastException);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
