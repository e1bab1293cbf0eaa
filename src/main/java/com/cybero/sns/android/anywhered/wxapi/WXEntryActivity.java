/*
 * Runs the WeChat login, bind and share callback screen. onCreate registers the WeChat API and
 * passes the launch intent to handleIntent, which calls onResp. For a successful auth response, a
 * worker thread swaps the code for a token, openId and unionid, fetches the WeChat profile and
 * posts it to mHandler on the main thread. mHandler asks the server through WeiboUsedTask whether
 * the account is registered. If it is not, the user picks a gender and select() continues; if it
 * is, the code routes on anywhered.getGoWhereAfterWeibo() to UpdateUser (login, finished by
 * loginDataResult) or BindLoginTask. The instance fields openId, unionid and accessToken, together
 * with the static userInfoString and anywhered, carry the state between these steps.
 */
package com.cybero.sns.android.anywhered.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cybero.sns.android.model.LevelTag;
import com.cybero.sns.android.anywhered.PublishMessageActivity;
import com.cybero.sns.android.anywhered.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the WeChat SDK event handler and as the SelectDialog callback. The gender dialog answers
 * through select(), while onResp receives the WeChat responses.
 */
@SuppressLint("ShowToast")
public class WXEntryActivity extends com.cybero.sns.android.anywhered.app.MyFragmentActivity //
        implements com.cybero.sns.android.anywhered.widget.SelectDialog.SelectCallback, com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {

    /**
     * Passed as the dialog id to showSingleListDailog and matched in select(). It is the only
     * dialog id this activity handles.
     */
    public static final int SEXTOCHOOSE = 1;
    /**
     * Read once, when the class loads, from LogHelper.logEnabled. It only gates debug toasts and
     * log lines.
     */
    static Boolean DEBUG = com.cybero.sns.android.anywhered.LogHelper.logEnabled;
    private static final String TAG = "WXEntryActivity";
    private android.widget.Button trybutton;
    /**
     * Created and registered in onCreate. onNewIntent, the retry button and loginWithWeixin all
     * use it afterwards.
     */
    public com.tencent.mm.opensdk.openapi.IWXAPI WXapi;
    /**
     * Template for the token exchange. getCodeRequest replaces the APPID, SECRET and CODE
     * placeholders and writes the result back into this field before returning it.
     */
    public String GetCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    /**
     * Template for the profile request. getUserInfo replaces ACCESS_TOKEN and OPENID and stores
     * the result back into this field.
     */
    public String GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    /**
     * Set in onCreate from getApplication(). It is static so the static nested tasks can read it,
     * which means they depend on onCreate having run first.
     */
    static com.cybero.sns.android.anywhered.Anywhered anywhered;
    /**
     * openId, unionid and accessToken start empty and are filled by WXGetAccessToken. The
     * TextUtils.isEmpty checks on them are how the code detects that the token exchange failed.
     */
    String openId = "";
    String unionid = "";
    String accessToken = "";
    /**
     * Full token-exchange URL. onResp builds it before the worker thread starts, and
     * WXGetAccessToken reads it from that thread.
     */
    private String get_access_token = "";
    /**
     * Authorization code taken from the SendAuth response in onResp.
     */
    private String code = "";
    /**
     * JSON text of the WeChat profile, set by mHandler. select() rewrites it with the chosen sex,
     * and UpdateUser parses it for the name, photo and sex.
     */
    static String userInfoString;
    /**
     * Set to true when WeiboUsedTask reports the account as unregistered. loginDataResult then
     * turns on the new-user reward prompt after a successful login.
     */
    private boolean notRegister;

    /**
     * Binds the WeChat identity on the server and, on success, opens the screen chosen by
     * goWhereAfterWeibo. It is a static class, so it holds the activity explicitly in mActivity
     * and reaches the application through the static anywhered.
     */
    private static class BindLoginTask extends com.cybero.sns.android.anywhered.tasks.BaseTask<Void, Void, com.ixvodex.hissian.result.BaseData> {
        private static final String TAG = "LoginTask";
        private String openId;
        private String unionid;
        private String accessToken;
        private Activity mActivity;
        /**
         * Created in onPreExecute and dismissed in both onCancelled and onPostExecute.
         */
        private ProgressDialog bindLogPprogressDialog;

        private static final boolean DEBUG = com.cybero.sns.android.anywhered.LogHelper.logEnabled;

        /**
         * Exception from the last attempt. It is reset to null once an attempt returns without
         * throwing, and onPostExecute only acts when it is null.
         */
        private Exception myException;
        /**
         * Sends INTENT_ACTION_CHANGEBINDINGWEIBO inside the app after a successful bind.
         */
        private android.support.v4.content.LocalBroadcastManager mLocalBroadcastManager;

        public BindLoginTask(Activity activity, String openId, String unionid, String accessToken) {
            this.mActivity = activity;
            this.openId = openId;
            this.unionid = unionid;
            this.accessToken = accessToken;
            mLocalBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(mActivity);
        }

        @Override
        protected com.ixvodex.hissian.result.BaseData doInBackground(Void... params) {
            // Stays null when every attempt throws.
            com.ixvodex.hissian.result.BaseData baseData = null;
            if (DEBUG) android.util.Log.d(TAG, "doInBackground()");

            // Makes at most three attempts, and only a thrown exception causes a retry. A call
            // that returns null or a non-"success" result still breaks the loop. For example,
            // throw, throw, then a normal return gives three calls and myException ends as null.
            for (int i = 0; i < 3; i++)
                try {

                    com.ixvodex.hissian.params.WeiboParam p = new com.ixvodex.hissian.params.WeiboParam();

                    // The unionid goes in as the weibo id, and the openId goes in its own field.
                    p.setWeiboId(unionid);
                    p.setWeixinOpenId(openId);
                    p.setWeiboType(4);// 微信
                    p.setToken(accessToken);
                    p.setChannel(com.cybero.sns.android.anywhered.Anywhered.MCHANNEL);

                    baseData = com.cybero.sns.android.rpc.ActionClient.getInstance().getWeiboAction().weiboBinding(p);

                    if (baseData != null) {
                        if ("success".equals(baseData.getResult())) {
                            // 保存微信绑定状态
                            String[] str = com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.getWeixin(mActivity);
                            // Uses a fresh two-slot array when nothing is cached yet. Slot 0 then
                            // takes the unionid and slot 1 takes "1".
                            str = str == null ? new String[2] : str;
                            str[0] = unionid;
                            str[1] = "1";
                            com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setWeixin(anywhered, str);
                        }
                    }

                    // Clears the exception left by an earlier failed attempt, so onPostExecute
                    // does not treat this successful call as a failure.
                    myException = null;
                    break;
                } catch (Exception e) {
                    myException = e;
                    if (DEBUG) android.util.Log.d(TAG, "Caught Exception logging in.", e);
                }

            return baseData;
        }

        @Override
        protected void onCancelled() {
            // The dialog created in onPreExecute is closed here too, so a cancelled task does not
            // leave it open.
            bindLogPprogressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(com.ixvodex.hissian.result.BaseData result) {
            bindLogPprogressDialog.dismiss();
            // Does nothing at all when the last attempt threw or the server returned nothing.
            if (myException == null && result != null) {
                if (result != null) {
                    if ("success".equals(result.getResult())) {
                        // Each matched route opens its screen, then resets the route to "main" and
                        // both share flags to "0". A later WeChat callback therefore defaults to
                        // the UpdateUser login path in mHandler and select().
                        if (android.text.TextUtils.equals("binding", anywhered.getGoWhereAfterWeibo())) {
                            //判断微信类型是否是绑定

                            Intent pub = new Intent(mActivity, PublishMessageActivity.class);
                            // Tells PublishMessageActivity the action type is "share".
                            pub.putExtra("INTENT_ACTION_TYPE", "share");
                            mActivity.startActivity(pub);
                            anywhered.setGoWhereAfterWeibo("main");
                            anywhered.setShareToQzone("0");
                            anywhered.setShareToQQweibo("0");
                        } else if (android.text.TextUtils.equals("setting", anywhered.getGoWhereAfterWeibo())) {
                            //判断微信类型是否是设置中的绑定

                            Intent it = new Intent(mActivity, com.cybero.sns.android.anywhered.ModifyUserBindWeiboActivity.class);
                            // Passes the extra "fresh" to ModifyUserBindWeiboActivity.
                            it.putExtra("fresh", "fresh");
                            mActivity.startActivity(it);
                            anywhered.setGoWhereAfterWeibo("main");
                            anywhered.setShareToQzone("0");
                            anywhered.setShareToQQweibo("0");
                        } else if (android.text.TextUtils.equals("forwarding", anywhered.getGoWhereAfterWeibo())) {

                            Intent pu = new Intent(mActivity, com.cybero.sns.android.anywhered.PublishMessageActivity.class);
                            // The forwarding route sets both the response and type extras to
                            // "forwarding".
                            pu.putExtra("INTENT_ACTION_RESPONSE", "forwarding");
                            pu.putExtra("INTENT_ACTION_TYPE", "forwarding");
                            mActivity.startActivity(pu);
                            anywhered.setGoWhereAfterWeibo("main");
                            anywhered.setShareToQzone("0");
                            anywhered.setShareToQQweibo("0");
                        } else if (android.text.TextUtils.equals("shareFragment", anywhered.getGoWhereAfterWeibo())) {

                            // The share route opens ShareActivity with no extras.
                            Intent pus = new Intent(mActivity, com.cybero.sns.android.anywhered.ShareActivity.class);
                            mActivity.startActivity(pus);
                            anywhered.setGoWhereAfterWeibo("main");
                            anywhered.setShareToQzone("0");
                            anywhered.setShareToQQweibo("0");
                        }

                        // Sent after every successful bind, even when goWhereAfterWeibo matches
                        // none of the routes above.
                        Intent intent = new Intent(com.cybero.sns.android.anywhered.Anywhered.INTENT_ACTION_CHANGEBINDINGWEIBO);
                        mLocalBroadcastManager.sendBroadcast(intent);

                    } else if (!android.text.TextUtils.isEmpty(result.getDesc())) {
                        // When the server gives a failure description, the code shows it and posts
                        // a CodeEvent. closeEvent in this activity receives that event and
                        // finishes the screen.
                        com.cybero.sns.android.anywhered.util.ToastUtil.showLongToast(anywhered, result.getDesc());
                        com.cybero.sns.android.anywhered.util.CommonUtil.logInfo("发送关闭");
                        com.cybero.sns.android.rpc.event.EventBusProvider.getInstance().post(new com.cybero.sns.android.rpc.event.Events.CodeEvent());
                    } else {
                        // Falls back to a generic "binding failed" toast when the server gave no
                        // description.
                        com.cybero.sns.android.anywhered.util.ToastUtil.showToast(anywhered, "绑定失败");
                    }

                } else {
                    Toast.makeText(mActivity, myException.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if (DEBUG) android.util.Log.d(TAG, "onPreExecute()");
            // 创建绑定对话框
            bindLogPprogressDialog = new ProgressDialog(mActivity);
            // The dialog message is "binding" followed by APP_NAME.
            bindLogPprogressDialog.setMessage("正在绑定" + com.cybero.sns.android.anywhered.Anywhered.APP_NAME);
        }

    }

    // 处理上传微信用户信息的结果
    private com.cybero.sns.android.anywhered.tasks.TaskCallback loginDataResult = new com.cybero.sns.android.anywhered.tasks.TaskCallback() {

        // UpdateUser.onPostExecute calls this with type 22 and its BaseData result. Any other
        // type, or a null result, leads to nothing.
        @Override
        public void onResult(int type, Object data, Exception e) {
            if (type == 22) {
                com.ixvodex.hissian.result.BaseData loginData = (com.ixvodex.hissian.result.BaseData) data;

                if (loginData != null) {
                    // On "success", this block sets the new-user flag, logs the chat SDK in, shows
                    // a welcome toast, starts the friends task and opens the main screen.
                    if ("success".equalsIgnoreCase(loginData.getResult())) {//登录成功

                        com.cybero.sns.android.anywhered.util.CommonUtil.logInfo("登录成功");
                        // notRegister was set earlier by the WeiboUsedTask callback in this same
                        // activity instance.
                        if (notRegister) {
                            com.cybero.sns.android.anywhered.util.CommonUtil.logInfo("添加新用户注册积分奖励提示");
                            com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setShowNewUser(anywhered, true);//新用户奖励提示
                        }
                        // Records a "register_success" analytics event tagged with the channel.
                        com.umeng.analytics.MobclickAgent.onEvent(WXEntryActivity.this, "register_success", com.cybero.sns.android.anywhered.Anywhered.MCHANNEL);


                        // UpdateUser saved this array as (user id, password, chat password) when
                        // the server returned a password, and as (openId, null, null) otherwise.
                        // Index 2 is used as the chat login password, and indexes 0 and 1 are
                        // stored as the chat credentials once login succeeds.
                        final String[] account = com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.getAccount(WXEntryActivity.this);
                        com.ixvodex.hissian.result.UserData userData = com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.getUserData(WXEntryActivity.this);
                        String userName = userData.getName();
                        // The numeric user id, turned into a string, is the chat login name.
                        String easeString = userData.getId() + "";
                        // Start time, used only by the debug timing toast in onSuccess.
                        final long start = System.currentTimeMillis();

                        if (DEBUG) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "开始登录环信", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // 调用sdk登陆方法登陆聊天服务器
                        com.hyphenate.chat.EMClient.getInstance().login(easeString, account[2], new com.hyphenate.EMCallBack() {

                            // Work inside this callback that touches the UI is posted with
                            // runOnUiThread.
                            @Override
                            public void onSuccess() {
                                if (DEBUG) {
                                    long costTime = System.currentTimeMillis() - start;
                                    System.out.println("su1" + costTime + "ms");
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "登录环信成功" + costTime + "ms",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // Resets refreshTop, then stores the saved account pair as the
                                // chat credentials.
                                com.cybero.sns.android.anywhered.Anywhered.refreshTop = 0;
                                com.cybero.sns.android.anywhered.Anywhered.getHxInstance().setHxUserName(account[0]);
                                com.cybero.sns.android.anywhered.Anywhered.getHxInstance().setHxPassword(account[1]);

                                try {
                                    // ** manually load all local groups and
                                    // conversations in case we are auto login
                                    com.hyphenate.chat.EMClient.getInstance().groupManager().loadAllGroups();
                                    com.hyphenate.chat.EMClient.getInstance().chatManager().loadAllConversations();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            com.easemob.chatchange.DemoHXSDKHelper.getInstance().logout(true, null);
                                            Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    });
                                    return;
                                }
                                // 更新当前用户的nickname
                                boolean updatenick = com.hyphenate.chat.EMClient.getInstance().updateCurrentUserNick(userName);
                                if (!updatenick) {
                                    android.util.Log.e("LoginActivity", "update current user nick fail");
                                }
                            }

                            @Override
                            public void onError(final int code, final String message) {
                                // Shows the localized login-failed text followed by the SDK's
                                // message.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(),
                                                getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(final int progress, String status) {

                            }
                        });
                        // Runs as soon as the chat login starts, without waiting for its callback.
                        // The main screen opens and this activity finishes while the chat login
                        // may still be pending.
                        Toast.makeText(WXEntryActivity.this,
                                '\u2018' + com.cybero.sns.android.anywhered.Anywhered.APP_NAME + "' 欢迎你的到来", Toast.LENGTH_SHORT).show();
                        anywhered.startFriendsTask();

                        // 进入主Activity
                        Intent intent = new Intent(WXEntryActivity.this, com.cybero.sns.android.anywhered.app.SlidingFragmentActivity.class);
                        // CLEAR_TOP removes any activities above an existing main-screen instance
                        // in the task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Finishing keeps the back button from returning to this screen.
                        finish();

                    } else if (loginData.getResult() != null && loginData.getResult().equals("failure")) {
                        // Compares through Integer.valueOf(...).equals, so a null error code
                        // matches none of the numbered branches and falls through to the
                        // description checks.
                        if (java.lang.Integer.valueOf(501).equals(loginData.getErrcode())) {// 登录失败，非正式版次警告
                            com.cybero.sns.android.anywhered.util.DialogHelper.showNonOfficialVersionWarning(WXEntryActivity.this);
                        } else if (java.lang.Integer.valueOf(504).equals(loginData.getErrcode())) {
                            // Codes 504 and 505 are handled the same way: store the returned id as
                            // the declaration user id and show the declaration dialog with the
                            // server's description.
                            com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setDeclarationUserId(WXEntryActivity.this,
                                    loginData.getId());
                            com.cybero.sns.android.anywhered.util.DialogHelper.showDeclarationDialog(WXEntryActivity.this, loginData.getDesc());
                        } else if (java.lang.Integer.valueOf(505).equals(loginData.getErrcode())) {
                            com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setDeclarationUserId(WXEntryActivity.this,
                                    loginData.getId());
                            com.cybero.sns.android.anywhered.util.DialogHelper.showDeclarationDialog(WXEntryActivity.this, loginData.getDesc());
                        } else if (java.lang.Integer.valueOf(317).equals(loginData.getErrcode())) {
                            // This code reopens the same gender picker used for unregistered
                            // accounts. The choice goes back through select(), which routes the
                            // task again.
                            List<LevelTag> items = new java.util.ArrayList<LevelTag>();
                            items.add(getItem(false, (short) 0, "男"));
                            items.add(getItem(false, (short) 1, "女"));
                            showSingleListDailog(items, "请选择性别", SEXTOCHOOSE, (short) 0);
                        } else if (loginData.getResult() != null && loginData.getDesc() != null && !loginData.getDesc().equals("")) {
                            // Shows the server's description when it is non-empty; otherwise a
                            // generic upload-failed toast appears.
                            Toast.makeText(WXEntryActivity.this, loginData.getDesc(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WXEntryActivity.this, "上传用户信息失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Covers a result that is neither "success" nor "failure", including a
                        // null result.
                        if (loginData != null && loginData.getDesc() != null) {// 服务器返回错误信息.
                            Toast.makeText(WXEntryActivity.this, loginData.getDesc(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WXEntryActivity.this, "上传用户信息失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

        }
    };

    /**
     * When an existing instance receives a new intent, that intent replaces getIntent() and goes
     * to the SDK, so onResp runs again for it.
     */
    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        WXapi.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq arg0) {

    }

    /**
     * Denied, cancelled and any unlisted error codes all finish the screen. Only ERR_OK goes on,
     * split by response type.
     */
    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        //微信返回code,失败，拒绝，取消 则有errCode标记，resp.errCode；
        if (resp != null) {
            switch (resp.errCode) {
                case com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // These status toasts appear only when logging is enabled.
                    if (com.cybero.sns.android.anywhered.LogHelper.logEnabled)
                        Toast.makeText(this, "发送被拒绝", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL:
                    if (com.cybero.sns.android.anywhered.LogHelper.logEnabled) Toast.makeText(this, "发送取消", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK:
                    if (com.cybero.sns.android.anywhered.LogHelper.logEnabled) Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();
                    // Type 1 is the auth response, so the code casts to SendAuth.Resp to read its
                    // code.
                    if (resp.getType() == 1) {//登录
                        // 微信向服务器申请用户信息
                        SendAuth.Resp response = (SendAuth.Resp) resp;

                        code = response.code;
                        // The URL must be built before the thread starts, because WXGetAccessToken
                        // reads it from the get_access_token field.
                        get_access_token = getCodeRequest(code);
                        // Android rejects network calls on the main thread, so the token exchange
                        // runs on its own thread. join() returns after both HTTP requests finish,
                        // and the profile itself reaches mHandler later on the main thread.
                        Thread downloadThread = new Thread(downloadRun);
                        downloadThread.start();
                        try {
                            downloadThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (resp.getType() == 2) {//分享
                        // For a share response, the code shows a toast and tells the server about
                        // the red packet that was last recorded.
                        com.cybero.sns.android.anywhered.util.ToastUtil.showToastOnUiThread("分享成功");
                        // Reads the static lastRedPkgId once, at this moment, and passes that
                        // value to the task.
                        final String redPkgId = com.cybero.sns.android.anywhered.util.RedPacketState.lastRedPkgId;

                        // Both callback branches finish the screen, and only the success branch
                        // also posts a ResetEvent.
                        new com.cybero.sns.android.anywhered.tasks.NotifyCashRedPkgTask(WXEntryActivity.this).setCallback(//
                                new com.cybero.sns.android.rpc.task.DefaultCallback<com.ixvodex.hissian.result.BaseData>() {

                                    @Override
                                    public void onResponse(int errorCode, com.ixvodex.hissian.result.BaseData data) {
                                        com.cybero.sns.android.anywhered.util.DebugLog.debug(TAG, "分享成功:" + data);
                                        com.cybero.sns.android.rpc.event.EventBusProvider.getInstance()
                                                .post(new com.cybero.sns.android.rpc.event.Events.ResetEvent());
                                        finish();
                                    }

                                    @Override
                                    public void onError(int errorCode, com.cybero.sns.android.rpc.task.Result<com.ixvodex.hissian.result.BaseData> result) {
                                        super.onError(errorCode, result);
                                        finish();
                                    }

                                }).executeN(redPkgId);
                    }
                    break;
                default:
                    if (com.cybero.sns.android.anywhered.LogHelper.logEnabled) Toast.makeText(this, "发送返回", Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    }

    /**
     * 用athcode换取access_token
     */
    private void WXGetAccessToken() {
        // Runs on the downloadRun thread. It sends a POST to get_access_token and, on HTTP 200,
        // reads the whole body and parses it as JSON.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(get_access_token);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.connect();
            // Any other status leaves the three fields unchanged, which means empty on the first
            // run.
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                inputStream.close();
                String result = buffer.toString();
                JSONObject jo = new JSONObject(result);
                // The fields are read in order, and a missing key makes org.json throw, which is
                // caught below. For example, if access_token and openid are present but unionid is
                // missing, accessToken and openId get set, unionid stays empty, and the profile
                // request still runs.
                accessToken = (String) jo.get("access_token");
                openId = (String) jo.get("openid");
                unionid = jo.getString("unionid");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Only accessToken and openId are checked before building the profile URL and fetching it
        // on this same thread.
        if (!android.text.TextUtils.isEmpty(accessToken) && !android.text.TextUtils.isEmpty(openId)) {
            String Info = getUserInfo(accessToken, openId);
            WXGetUserInfo(Info);
        } else {
            // The toast is posted to the UI thread because this method runs on the worker thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(WXEntryActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Kept as a field so onResp can hand it to a new Thread.
     */
    public Runnable downloadRun = new Runnable() {

        @Override
        public void run() {
            WXGetAccessToken();

        }
    };

    /**
     * 得到用户的微信信息
     *
     * @param userInfo 获取用户信息的请求地址
     */
    private void WXGetUserInfo(String userInfo) {
        // Sends a GET to the profile URL and, on HTTP 200, parses the body and passes the
        // JSONObject to mHandler with what 0. It is called from the worker thread and from
        // mHandler's fallback branch.
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuffer buffer = null;
        try {
            URL nullUrl = new URL(userInfo);
            connection = (HttpURLConnection) nullUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            if (connection.getResponseCode() == 200) {
                inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                String result = buffer.toString();
                JSONObject jo = new JSONObject(result);
                // Checks the token fields again before handing the profile on.
                if (!android.text.TextUtils.isEmpty(accessToken) && !android.text.TextUtils.isEmpty(openId)) {
                    Message msg = new Message();
                    msg.obj = jo;
                    msg.what = 0;
                    // sendMessage moves the profile from the worker thread to the main thread.
                    mHandler.sendMessage(msg);
                } else {
                    Toast.makeText(WXEntryActivity.this, "获取用户信息失败", 0);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Disconnects and closes the stream whether or not the request succeeded.
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created by a field initializer while the activity is built on the main thread, so it is
     * bound to the main looper and handleMessage runs on the UI thread. msg.what is not checked.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject userObject= (JSONObject) msg.obj;
            // A message without a profile leads to a toast and, if the token fields are set, a new
            // profile request.
            if (msg.obj != null) {
                // Keeps the profile text for select() and UpdateUser.
                userInfoString = userObject.toString();
                com.cybero.sns.android.anywhered.util.CommonUtil.logInfo("微信用户信息：" + userInfoString);

                // Device string built as model_sdkint_release. For example, model "X1" with SDK
                // level 28 and release "9" gives "X1_28_9".
                String userMobile = android.os.Build.MODEL + "_" + android.os.Build.VERSION.SDK_INT + "_"
                        + android.os.Build.VERSION.RELEASE;

                // Holds the same identity and device fields that UpdateUser later sends, but
                // without the profile name, sex and photo.
                final com.ixvodex.hissian.params.WeiboParam p = new com.ixvodex.hissian.params.WeiboParam();
                p.setWeiboId(unionid);
                p.setWeixinOpenId(openId);
                p.setWeiboType(4);// 微信
                p.setSecret("0");
                p.setToken(accessToken);
                p.setPhoneType("android");
                p.setDeviceId(com.cybero.sns.android.anywhered.util.CommonUtil.getDeviceId(anywhered));
                p.setVersion(com.cybero.sns.android.anywhered.util.CommonUtil.getVersionName(anywhered));
                p.setEncryptCode(anywhered.getCheckMeCode());
                p.setMobile(userMobile);
                p.setChannel(com.cybero.sns.android.anywhered.Anywhered.MCHANNEL);
                // Generates a ruid and stores it only when none is saved yet.
                if (android.text.TextUtils.isEmpty(com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.getRuid(anywhered))) {

                    com.cybero.sns.android.anywhered.util.UuidGenerator g = new com.cybero.sns.android.anywhered.util.UuidGenerator();
                    com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setRuid(anywhered, g.toString());
                }

                com.ixvodex.hissian.params.PhoneParam phoneParam = com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.getPhoneParam(anywhered);
                java.net.InetAddress ipAddr = com.cybero.sns.android.anywhered.util.CommonUtil.getFirstNonLoopbackAddress();
                String clientAddr = ipAddr.toString();
                if (!android.text.TextUtils.isEmpty(clientAddr) && clientAddr.contains("/")) {
                    String temp = clientAddr.replace("/", "");
                    clientAddr = temp;
                }
                phoneParam.setClientAddr(clientAddr);

                p.setPhoneParam(phoneParam);

                // 微信是否注册
                new com.cybero.sns.android.anywhered.tasks.WeiboUsedTask(p, new com.cybero.sns.android.anywhered.tasks.TaskCallback() {

                    // Null data means the check failed, so the code shows the error. A "success"
                    // result is treated as an unregistered account, which sets notRegister and
                    // shows the gender picker. Any other result routes straight to login or
                    // binding.
                    @Override
                    public void onResult(int type, Object data, Exception e) throws Exception {
                        if (data != null) {
                            com.ixvodex.hissian.result.BaseData baseData = (com.ixvodex.hissian.result.BaseData) data;
                            if (baseData.getResult().equals("success")) {
                                //select gender dialog

                                List<LevelTag> items = new java.util.ArrayList<LevelTag>();
                                items.add(getItem(false, (short) 0, "男"));
                                items.add(getItem(false, (short) 1, "女"));
                                // Nothing more is sent here; submission waits until the user picks
                                // a gender in select().
                                showSingleListDailog(items, "请选择性别", SEXTOCHOOSE, (short) 0);

                                com.cybero.sns.android.anywhered.util.CommonUtil.logInfo("----------未注册----------");
                                notRegister = true;

                            } else {
                                // The "main" route logs in with UpdateUser, while "binding",
                                // "setting", "forwarding" and "shareFragment" run BindLoginTask.
                                // Any other value starts no task.
                                if (android.text.TextUtils.equals("binding", anywhered.getGoWhereAfterWeibo())) {
                                    new BindLoginTask(WXEntryActivity.this, openId, unionid, accessToken).executeN();

                                } else if (android.text.TextUtils.equals("main", anywhered.getGoWhereAfterWeibo())) {
                                    new UpdateUser(WXEntryActivity.this, loginDataResult, openId, unionid, accessToken, userInfoString)
                                            .executeN();
                                } else if (android.text.TextUtils.equals("setting", anywhered.getGoWhereAfterWeibo())) {
                                    new BindLoginTask(WXEntryActivity.this, openId, unionid, accessToken).executeN();

                                } else if (android.text.TextUtils.equals("forwarding", anywhered.getGoWhereAfterWeibo())) {
                                    new BindLoginTask(WXEntryActivity.this, openId, unionid, accessToken).executeN();

                                } else if (android.text.TextUtils.equals("shareFragment", anywhered.getGoWhereAfterWeibo())) {
                                    new BindLoginTask(WXEntryActivity.this, openId, unionid, accessToken).executeN();
                                }

                                com.cybero.sns.android.anywhered.util.CommonUtil.logInfo("----------已经注册过----------");
                            }
                        } else {
                            com.cybero.sns.android.anywhered.util.ErrorToaster.showToast(anywhered, e);
                        }
                    }
                }).executeN();

            } else {
                Toast.makeText(WXEntryActivity.this, "获取用户资料失败".toString(), Toast.LENGTH_SHORT).show();
                if (!android.text.TextUtils.isEmpty(accessToken) && !android.text.TextUtils.isEmpty(openId)) {
                    String Info = getUserInfo(accessToken, openId);
                    WXGetUserInfo(Info);
                }

            }
        }
    };

    /**
     * URL-encodes each value and substitutes it with String.replace. For example, the code "ab c"
     * is inserted as "ab+c", because URLEncoder encodes a space as a plus sign.
     */
    public String getCodeRequest(String code) {

        GetCodeRequest = GetCodeRequest.replace("APPID", urlEnodeUTF8(Constants.WEIXIN_APP_ID));
        GetCodeRequest = GetCodeRequest.replace("SECRET", urlEnodeUTF8(Constants.APP_SECRET));
        GetCodeRequest = GetCodeRequest.replace("CODE", urlEnodeUTF8(code));
        return GetCodeRequest;
    }

    /**
     * Encodes the token and openid, then fills them into the profile URL template in the same way.
     */
    public String getUserInfo(String access_token, String openid) {
        GetUserInfo = GetUserInfo.replace("ACCESS_TOKEN", urlEnodeUTF8(access_token));
        GetUserInfo = GetUserInfo.replace("OPENID", urlEnodeUTF8(openid));
        return GetUserInfo;
    }

    /**
     * On any exception it returns the input unchanged. A null input makes encode throw, which is
     * caught, so the method returns null.
     */
    public static String urlEnodeUTF8(String str) {
        String result = str;
        try {
            result = java.net.URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * EventBus subscriber for CodeEvent, registered in onCreate and unregistered in onDestroy.
     * BindLoginTask posts this event from onPostExecute, which runs on the main thread.
     */
    @org.greenrobot.eventbus.Subscribe
    public void closeEvent(com.cybero.sns.android.rpc.event.Events.CodeEvent codeEvent) {
        com.cybero.sns.android.anywhered.util.CommonUtil.logInfo("收到关闭");
        WXEntryActivity.this.finish();
    }

    /**
     * handleIntent comes last, so onResp runs only after the application reference, the EventBus
     * registration, the WeChat API and the retry button are all set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        anywhered = (com.cybero.sns.android.anywhered.Anywhered) this.getApplication();
        com.cybero.sns.android.rpc.event.EventBusProvider.getInstance().register(WXEntryActivity.this);

        if (WXapi == null) {
            WXapi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID,
                    false);
            // Registers the app id with WeChat before any request is sent or handled.
            WXapi.registerApp(Constants.WEIXIN_APP_ID);
        }

        trybutton = (Button) findViewById(R.id.weixinTryAgainButton);
        // The retry button starts a new auth request, or closes the screen when WeChat is not
        // installed.
        trybutton.setVisibility(View.VISIBLE);
        trybutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!WXapi.isWXAppInstalled()) {
                    Toast.makeText(WXEntryActivity.this, "当前手机没有微信,不支持登录", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    loginWithWeixin();
                    // Logs the elapsed realtime when the request is sent.
                    Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
                }
            }
        });
        WXapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters here to balance the EventBus registration in onCreate.
        com.cybero.sns.android.rpc.event.EventBusProvider.getInstance().unregister(WXEntryActivity.this);
        super.onDestroy();
    }

    /**
     * Only SEXTOCHOOSE is handled. The code sets "sex" in the stored profile to "2" for 女 and "1"
     * otherwise, then routes the same way as mHandler. For example, picking 男 writes "1", which
     * UpdateUser.getSex turns back into 男. A JSONException is printed and no task starts.
     */
    @Override
    public void select(int where, Object data, boolean isNeedModify) {
        LevelTag tag;
        switch (where) {
            case SEXTOCHOOSE:
                tag = (LevelTag) data;
                try {
                    JSONObject jsonObject = new JSONObject(userInfoString);
                    if (tag.getName().equals("女")) {
                        jsonObject.put("sex", "2");
                    } else {
                        jsonObject.put("sex", "1");
                    }

                    userInfoString = jsonObject.toString();

                    //返回值状态，--binding:绑定，-- main,第三方登录
                    if (TextUtils.equals("binding", anywhered.getGoWhereAfterWeibo())) {
                        new BindLoginTask(WXEntryActivity.this, openId, unionid, accessToken).executeN();

                    } else if (TextUtils.equals("main", anywhered.getGoWhereAfterWeibo())) {
                        new UpdateUser(WXEntryActivity.this, loginDataResult, openId, unionid, accessToken, userInfoString).executeN();
                    } else if (TextUtils.equals("setting", anywhered.getGoWhereAfterWeibo())) {
                        new BindLoginTask(WXEntryActivity.this, openId, unionid, accessToken).executeN();

                    } else if (TextUtils.equals("forwarding", anywhered.getGoWhereAfterWeibo())) {
                        new BindLoginTask(WXEntryActivity.this, openId, unionid, accessToken).executeN();

                    } else if (TextUtils.equals("shareFragment", anywhered.getGoWhereAfterWeibo())) {
                        new BindLoginTask(WXEntryActivity.this, openId, unionid, accessToken).executeN();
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
     * Copies the list, clears every item's enabled flag and enables the first one. The copy is
     * shallow and shares the LevelTag objects, so the list passed to setItems ends up with only 男
     * enabled.
     */
    public void showSingleListDailog(List<LevelTag> items, String title, int dailogId, Short original) {
        List<LevelTag> items2 = new java.util.ArrayList<LevelTag>(items);
        clearCheck(items2);
        items2.get(0).setEnabled(true);
        com.cybero.sns.android.anywhered.widget.SelectDialog sd = new com.cybero.sns.android.anywhered.widget.SelectDialog(this,
                2, title, this, dailogId);
        sd.setSingleChoice(true);
        sd.setItems(items);
        sd.setOriginal(original);
        sd.show();
    }

    private void clearCheck(List<LevelTag> items) {
        // Marks every item as not enabled.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setEnabled(false);
        }
    }

    /**
     * Builds one picker entry with the given enabled flag, level and label.
     */
    private LevelTag getItem(boolean enable, short level, String name) {
        LevelTag item = new LevelTag();
        item.setEnabled(enable);
        item.setLevel(java.lang.Short.valueOf(level));
        item.setName(name);
        return item;
    }

    @Override
    public String random(int length) {
        return null;
    }

    // 请求微信授权登录
    private void loginWithWeixin() {
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope requests profile access, which the userinfo call in
        // WXGetUserInfo depends on.
        req.scope = "snsapi_userinfo";
        // WeChat returns this state value with the response.
        req.state = "wechat_sdk_demo_test";
        WXapi.sendReq(req);
    }

    @Override
    protected void inflateLayout() {
        // Uses the weixin_activity layout with the title "WeChat login".
        addContentView(R.layout.weixin_activity);
        setTitle("微信登录");
    }

    @Override
    public boolean onDialogKeyDown(int keyCode, KeyEvent event) {
        finish();
        return true;
    }

    @Override
    public boolean limit(int trigger, int limitedMax, String unit) {
        return false;
    }

    /**
     * Logs in with the WeChat profile. It sends the profile and device data to the server, caches
     * the returned user, account and reminder state in preferences, and reports to the callback
     * with type 22.
     */
    private static class UpdateUser extends com.cybero.sns.android.anywhered.tasks.BaseTask<Void, Void, com.ixvodex.hissian.result.BaseData> {

        String string;
        private Activity mActivity;
        private ProgressDialog getreqeustPprogressDialog;
        private com.cybero.sns.android.anywhered.tasks.TaskCallback mDataResult;
        private String openId;
        private String unionid;
        private String accessToken;
        private com.umeng.message.PushAgent mPushAgent;

        public UpdateUser(Activity activity, com.cybero.sns.android.anywhered.tasks.TaskCallback dataResult, String openId,
                String unionid, String accessToken, String userInfoString) {
            getreqeustPprogressDialog = new ProgressDialog(activity);
            // The progress dialog is built in the constructor and shown in onPreExecute.
            getreqeustPprogressDialog.setMessage("正在上传你的信息");
            this.mActivity = activity;
            this.mDataResult = dataResult;
            this.openId = openId;
            this.unionid = unionid;
            this.accessToken = accessToken;
            this.string = userInfoString;

        }

        /**
         * Holds the last attempt's exception. It is not cleared, so a later successful attempt can
         * return while it still holds an earlier error.
         */
        Exception mReason = null;

        @Override
        protected com.ixvodex.hissian.result.BaseData doInBackground(Void... arg0) {

            com.ixvodex.hissian.result.BaseData base = null;
            com.ixvodex.hissian.result.LoginData loginData = null;

            // Tries up to three times, retrying when the call throws or returns no LoginData.
            // After three such attempts it returns whatever status the last call gave, which is
            // how "failure" codes reach loginDataResult.
            for (int i = 0; i < 3; i++) {
                try {
                    // Builds the same model_sdk_release device string as mHandler.
                    String userMobile = android.os.Build.MODEL + "_" + android.os.Build.VERSION.SDK + "_"
                            + android.os.Build.VERSION.RELEASE;
                    com.ixvodex.hissian.params.WeiboParam p = new com.ixvodex.hissian.params.WeiboParam();
                    p.setWeiboId(unionid);
                    p.setWeixinOpenId(openId);

                    // Reads the array in order: name at 0, photo at 1, sex at 2. A parse error
                    // counts as a failed attempt.
                    String[] userInfo = setUserInfo(string);
                    p.setName(userInfo[0]);
                    p.setSex(userInfo[2]);
                    p.setPhoto(userInfo[1]);

                    p.setWeiboType(4);
                    p.setSecret("0");
                    p.setToken(accessToken);
                    p.setPhoneType("android");
                    p.setDeviceId(com.cybero.sns.android.anywhered.util.CommonUtil.getDeviceId(anywhered));
                    p.setVersion(com.cybero.sns.android.anywhered.util.CommonUtil.getVersionName(anywhered));
                    p.setEncryptCode(anywhered.getCheckMeCode());
                    p.setMobile(userMobile);
                    p.setChannel(com.cybero.sns.android.anywhered.Anywhered.MCHANNEL);

                    //推送
                    mPushAgent = com.umeng.message.PushAgent.getInstance(anywhered);
                    com.cybero.sns.android.anywhered.util.CommonUtil.logInfo("WXEntryActivity获取到的推送ID：" + mPushAgent.getRegistrationId());
                    // Sends the push agent's registration id as the device token.
                    p.setUmDeviceToken(mPushAgent.getRegistrationId());

                    if (TextUtils.isEmpty(com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.getRuid(anywhered))) {

                        com.cybero.sns.android.anywhered.util.UuidGenerator g = new com.cybero.sns.android.anywhered.util.UuidGenerator();
                        com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setRuid(anywhered, g.toString());
                    }

                    com.ixvodex.hissian.params.PhoneParam phoneParam = com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.getPhoneParam(anywhered);
                    java.net.InetAddress ipAddr = com.cybero.sns.android.anywhered.util.CommonUtil.getFirstNonLoopbackAddress();
                    String clientAddr = ipAddr.toString();
                    if (!android.text.TextUtils.isEmpty(clientAddr) && clientAddr.contains("/")) {
                        String temp = clientAddr.replace("/", "");
                        clientAddr = temp;
                    }
                    phoneParam.setClientAddr(clientAddr);

                    p.setPhoneParam(phoneParam);

                    // The first element of the pair is the status, and the second is the login
                    // data.
                    com.ixvodex.hissian.result.Pair<com.ixvodex.hissian.result.BaseData, com.ixvodex.hissian.result.LoginData> pair = com.cybero.sns.android.rpc.ActionClient
                            .getInstance().getWeiboAction().weiboInfo(p);

                    if (pair != null) {
                        base = pair.first;
                        loginData = pair.second;
                    }

                    // 没有取到登录信息时重试
                    if (loginData == null) {
                        continue;
                    }

                    final com.ixvodex.hissian.result.UserData u = loginData.getUser();

                    if (u != null) {
                        // Sets the user id as the push alias. If that fails, it deletes the alias
                        // and sets it once more; the callbacks only log.
                        mPushAgent.setAlias("" + u.getId(), "ixvodex", new com.umeng.message.UTrack.ICallBack() {

                            @Override
                            public void onMessage(boolean b, String s) {
                                com.cybero.sns.android.anywhered.util.CommonUtil.logInfo("WXEntryActivity设置别名：" + b + "---" + s);
                                if (!b) {
                                    mPushAgent.deleteAlias("" + u.getId(), "ixvodex", new com.umeng.message.UTrack.ICallBack() {

                                        @Override
                                        public void onMessage(boolean b, String s) {
                                            com.cybero.sns.android.anywhered.util.CommonUtil
                                                    .logInfo("WXEntryActivity移除别名：" + b + "---" + s);
                                            mPushAgent.setAlias("" + u.getId(), "ixvodex", new com.umeng.message.UTrack.ICallBack() {

                                                @Override
                                                public void onMessage(boolean b, String s) {
                                                    com.cybero.sns.android.anywhered.util.CommonUtil
                                                            .logInfo("WXEntryActivity重新设置别名：" + b + "---" + s);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });

                        // Saves the account as openId with user type 2 first. Both are overwritten
                        // below when the server returns a password.
                        com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.saveAccount(anywhered, openId, null, null);
                        com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setUserType(anywhered, 2);
                        com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setVipFlag(mActivity, u.getVip());
                        com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.saveUserData(mActivity, u);
                        com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setVipLevel(mActivity, u.getVipLevel());
                        // Stores the openId in weiboNumber.
                        anywhered.weiboNumber = openId;
                        com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setUserLoginType(anywhered, "weixin");

                        // The flag is 1 only when sysBlackUser is exactly 1; a null or any other
                        // value gives 0.
                        com.cybero.sns.android.anywhered.Anywhered.setHasBadMessage(null != loginData.getSysBlackUser()
                                        && 1 == loginData.getSysBlackUser().intValue() ? 1 : 0);
                        if (!android.text.TextUtils.isEmpty(loginData.getPassword())) {
                            // Switches to user type 1 and saves the account as (user id, password,
                            // chat password), the array loginDataResult reads.
                            com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setUserType(mActivity, 1);
                            com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.saveAccount(mActivity, loginData.getUser().getId()
                                    + "", loginData.getPassword(), loginData.getEasemobPassword());
                            u.setHavePwd(1);
                        }
                    }

                    com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.saveThirdPartyAccounts(anywhered, loginData.getWeibos());

                    // Accounts containing "@" are saved as email and all others as phone, each as
                    // [account, id, valid]. With several of the same kind, the last one saved
                    // stays.
                    if (loginData.getAccounts() != null && loginData.getAccounts().size() != 0) {

                        java.util.List<com.ixvodex.hissian.result.AccountData> accounts = loginData.getAccounts();
                        for (int index = 0; accounts.size() > index; index++) {
                            if (accounts.get(index).getAccount() != null && accounts.get(index).getAccount().contains("@")) {
                                String[] email = new String[] { accounts.get(index).getAccount(), accounts.get(index).getId().toString(),
                                        accounts.get(index).getValid().toString() };

                                com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setEmail(mActivity, email);

                            } else {
                                String[] phone = new String[] { accounts.get(index).getAccount(), accounts.get(index).getId().toString(),
                                        accounts.get(index).getValid().toString() };

                                com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setPhone(mActivity, phone);
                            }
                        }

                    }

                    // When validPhoto is 0, the code appends 999. For example, remind [3] gives
                    // ["3","999"]. Null entries stay null in the array.
                    List<Integer> userRemind = loginData.getRemind();
                    if (userRemind == null) {
                        userRemind = new java.util.ArrayList<Integer>();
                    }

                    if (java.lang.Short.valueOf("0").equals(u.getValidPhoto())) {
                        userRemind.add(java.lang.Integer.valueOf(999));
                    }

                    if (userRemind.size() > 0) {
                        String[] remindArray = new String[userRemind.size()];
                        for (int index = 0; index < remindArray.length; index++) {
                            Integer temp = userRemind.get(index);
                            if (temp != null) {
                                remindArray[index] = String.valueOf(temp);
                            }
                        }
                        com.cybero.sns.android.anywhered.util.PreferenceCacheHelper.setRemindFlag(anywhered, remindArray);

                    }

                    // Returns as soon as a full attempt completes.
                    return base;
                } catch (Exception e) {
                    e.printStackTrace();
                    mReason = e;
                    continue;
                }
            }
            return base;

        }

        @Override
        protected void onPostExecute(com.ixvodex.hissian.result.BaseData result) {
            // Closes the dialog before the callback runs. An exception thrown by the callback is
            // printed.
            getreqeustPprogressDialog.cancel();
            try {
                mDataResult.onResult(22, result, mReason);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            getreqeustPprogressDialog.show();
        }

        /**
         * Throws JSONException when nickname, sex or headimgurl is missing.
         */
        private String[] setUserInfo(String json) throws JSONException {

            JSONObject jo = new JSONObject(json);

            String weixinName = jo.getString("nickname");
            String weixinImg = gethead(jo);
            String weixinSex = getSex(jo);

            String[] a = new String[] { weixinName, weixinImg, weixinSex };

            return a;
        }

        /**
         * org.json's getString turns a number into text, so a sex of 1 or "1" gives 男 and 2 or "2"
         * gives 女. Any other value gives an empty string.
         */
        private String getSex(JSONObject jo) throws JSONException {
            String weixinSex = "";
            if (jo.getString("sex").equals("1")) {
                weixinSex = "男";
            } else if (jo.getString("sex").equals("2")) {
                weixinSex = "女";
            } else {

            }
            return weixinSex;
        }

        private String gethead(JSONObject jo) throws JSONException {
            String weixinImg;
            if (jo.getString("headimgurl") != null) {
                if (jo.getString("headimgurl").contains("http:")) {
                    weixinImg = jo.getString("headimgurl");
                } else {
                    weixinImg = "";
                }
            } else {
                weixinImg = "";
            }
            return weixinImg;
        }

    }

}
