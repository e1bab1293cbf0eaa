/*
 * Runs the sign-up step where the user picks a sex and a birth date, then registers a new account
 * with the server and opens the next sign-up screen. Tapping a sex layout shows a confirmation
 * dialog that sets the sex field and opens a birthday picker. The picker's callback builds a
 * RegisNewParam, starts RegistTask in the background and shows a progress dialog. The task hands
 * its RegistData to resultListener under source code 121, and on "success" saveRegistData caches
 * the reply, binds a push alias and logs in to the chat server. The sex field is shared by these
 * steps, so it has to be set before the picker callback runs.
 */
package com.cybero.sns.android.anywhered;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.IconHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.PushService;
import com.cybero.sns.android.anywhered.util.UuidGenerator;
import com.cybero.sns.android.anywhered.widget.DateSelectDialog;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.RegisNewParam;
import com.ixvodex.hissian.result.RegistData;
import com.ixvodex.hissian.result.SettingData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.DemoHXSDKHelper;
import com.easemob.chatchange.widget.CustomDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.Calendar;

public class RegistSelectBySexActivity extends MyFragmentActivity {

    private static final String TAG = RegistSelectBySexActivity.class.getSimpleName();
    private static final boolean DEBUG = LogHelper.logEnabled;

    private ImageView registIcon;
    private LinearLayout boyLayout, girlLayout;
    private LinearLayout toLoginLayout;

    /**
     * Starts as "女". chooseSex overwrites it before registration, and both the request and the
     * choice of the next screen read it.
     */
    private String sex = "女";
    private Anywhered app;

    /**
     * Kept so that the progress dialog's cancel listener can cancel the running request.
     */
    private RegistTask registTask;
    private ProgressDialog progressDialog;
    /**
     * Birth date in milliseconds from CommonUtil.toMillis. It is set only when the picker reports
     * a date.
     */
    private Long birthday;
    private RelativeLayout buttonLayout;
    /**
     * Sends the two sex layouts to chooseSex and the toLogin layout to LoginActivity. Clicks on
     * any other view id do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.boyLayout:
                    chooseSex(true);
                    break;
                case R.id.girlLayout:
                    chooseSex(false);
                    break;
                case R.id.toLogin:
                    Intent toLogin = new Intent(RegistSelectBySexActivity.this, LoginActivity.class);
                    startActivity(toLogin);
                    break;
            }
        }
    };

    /**
     * Set by finish so that onStop can tell a closing activity from one that is only going to the
     * background.
     */
    private boolean finished = false;

    /**
     * Assigned in onDateSelected before the task starts, and read later by saveRegistData.
     * Registration therefore has to begin from the date callback.
     */
    private PushAgent pushAgent;

    /**
     * A static nested task, so it holds no implicit reference to the activity. It reports back
     * only through the TaskCallback it was given.
     */
    public static class RegistTask extends BaseTask<Void, Void, Object> {
        private Exception exception;
        private RegisNewParam param;
        private TaskCallback listener;

        public RegistTask(TaskCallback l, RegisNewParam p) {
            this.listener = l;
            this.param = p;
        }

        /**
         * An exception from the address lookup or the server call is stored and null is returned.
         * The callback then receives a null result together with that exception.
         */
        protected Object doRegist(Void... params) {
            RegistData rs = null;
            try {
                String clientAddr = CommonUtil.getFirstNonLoopbackAddress().toString();
                if (!TextUtils.isEmpty(clientAddr) && clientAddr.contains("/")) {
                    clientAddr = clientAddr.replace("/", "");
                }
                param.getPhoneParam().setClientAddr(clientAddr);
                rs = ActionClient.getInstance().getUserNewAction().regist(param);
            } catch (Exception e) {
                exception = e;
            }
            return rs;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Delegates to doRegist on the worker thread.
            return doRegist(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // 121 tags this result, and resultListener ignores any other source. Exceptions
                // thrown by the listener are caught and printed, so they do not escape
                // onPostExecute.
                listener.onResult(121, result, exception);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private TaskCallback resultListener = new TaskCallback() {

        @Override
        public void onResult(int source, Object result, Exception exception) throws Exception {
            // Only results tagged 121, the tag RegistTask uses, are handled.
            if (source != 121) {
                return;
            }

            // The dialog is dismissed and set to null before any branch runs, so the next attempt
            // in onDateSelected creates a fresh one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null) {
                RegistData data = ((RegistData) result);
                if ("success".equals(data.getResult())) {
                    saveRegistData(data);
                    Intent intent;

                    // The sex chosen earlier picks the next screen: "男" opens
                    // RegistBoyQuestionActivity, and any other value opens RegistGirlStepOne.
                    if ("男".equals(sex)) {
                        intent = new Intent(RegistSelectBySexActivity.this, RegistBoyQuestionActivity.class);
                    } else {
                        intent = new Intent(RegistSelectBySexActivity.this, RegistGirlStepOne.class);
                    }
                    startActivity(intent);
                    startService(new Intent(RegistSelectBySexActivity.this, PushService.class));
                    // Finishes after starting the next screen, which also sets the finished flag.
                    finish();

                } else {
                    // Error code 505 shows the server's description in a declaration dialog. Other
                    // failures show the description as a toast, or a generic retry message when
                    // the description is empty.
                    if (Integer.valueOf(505).equals(data.getErrcode())) {
                        DialogHelper.showDeclarationDialog(RegistSelectBySexActivity.this, data.getDesc());
                    } else {
                        if (!TextUtils.isEmpty(data.getDesc())) {
                            Toast.makeText(RegistSelectBySexActivity.this, data.getDesc(), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(RegistSelectBySexActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                // A null result means the request threw or returned nothing, so a connection
                // failure message is shown.
                Toast.makeText(RegistSelectBySexActivity.this, "连接服务器失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Stores the registration reply in preferences, binds a push alias to the new user id, and
     * starts the chat login. UI work inside the chat callbacks goes through runOnUiThread.
     */
    private void saveRegistData(RegistData data) {
        if (data.getMaxAllowedCreateGroupCount() != null) {
            PreferenceCacheHelper.setCanCreateGroupCount(this, data.getMaxAllowedCreateGroupCount());
        }
        final UserData userData = new UserData();
        if (data.getId() != null) {
            userData.setId(data.getId());
            // If setting the alias fails, the alias is deleted and set once more. The result of
            // that second attempt is only logged, and there is no further retry.
            pushAgent.setAlias("" + userData.getId(), "ixvodex", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                    CommonUtil.logInfo("RegistSelectBySexActivity设置别名：" + b + "---" + s);
                    if (!b) {
                        pushAgent.deleteAlias("" + userData.getId(), "ixvodex", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean b, String s) {
                                CommonUtil.logInfo("RegistSelectBySexActivity移除别名：" + b + "---" + s);
                                pushAgent.setAlias("" + userData.getId(), "ixvodex", new UTrack.ICallBack() {
                                    @Override
                                    public void onMessage(boolean b, String s) {
                                        CommonUtil.logInfo("RegistSelectBySexActivity重新设置别名：" + b + "---" + s);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
        userData.setPhoto(data.getPhoto());
        // 保存UserData
        userData.setSex(sex);
        // A placeholder display name is chosen by sex: "美女" for "女" and "帅哥" otherwise.
        if ("女".equals(sex)) {
            userData.setName("美女");
        } else {
            userData.setName("帅哥");
        }
        //将提醒头像的flag,设置为本地
        if (!TextUtils.isEmpty(data.getPhoto())) {
            PreferenceCacheHelper.setRemindFlag(app, new String[]{"1"});
        } else {
            PreferenceCacheHelper.setRemindFlag(app, new String[]{"1", "999"});
        }
        // havePwd is set to 1 only when the reply carries a password.
        if (!TextUtils.isEmpty(data.getPassword())) {
            userData.setHavePwd(1);
        }

        //保存打招呼和用户的设置值
        SettingData settingData = new SettingData();
        settingData.setPings(data.getPings());
        settingData.setPingStart(data.getPingStart());
        settingData.setPingEnd(data.getPingEnd());
        settingData.setRecvMsg(data.getRecvMsg());
        // A null switchCall from the server is stored as 0.
        settingData.setSwitchCall(data.getSwitchCall() != null ? data.getSwitchCall() : 0);
        PreferenceCacheHelper.setSettingInfo(app, settingData);
        Anywhered.setSilentTime(settingData);
        // The user data and account are saved before the chat login because onSuccess reads the
        // account and name back from this cache.
        PreferenceCacheHelper.saveUserData(RegistSelectBySexActivity.this, userData);

        PreferenceCacheHelper.setUserType(app, 1);
        //记录用户登陆信息
        PreferenceCacheHelper.setUserLoginType(RegistSelectBySexActivity.this, "zaishenbianID");

        // 记录登陆ID
        PreferenceCacheHelper.saveAccount(RegistSelectBySexActivity.this, data.getId() + "", data.getPassword(),
                data.getEasemobPassword());
        PreferenceCacheHelper.setHallSendFee(app, data.getHallCommonMsgCoin());
        PreferenceCacheHelper.setHallSendTopFee(app, data.getHallTopMsgCoin());//发广播
        PreferenceCacheHelper.setHallSendVipTopFee(app, data.getHallTopVipMsgCoin());//发广播
        PreferenceCacheHelper.setMiniCount(app, data.getSendRedPkgMinCoin());
        // The start time is used only for the DEBUG timing output.
        final long start = System.currentTimeMillis();
        // 调用sdk登陆方法登陆聊天服务器
        if (DEBUG) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "开始登录环信", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The chat login uses the new id as the user name and the returned chat password. Its
        // callbacks report back from outside the UI thread.
        EMClient.getInstance().login("" + data.getId(), data.getEasemobPassword(), new EMCallBack() {

            @Override
            public void onSuccess() {
                if (DEBUG) {
                    final long loginCompleted = System.currentTimeMillis() - start;
                    System.out.println("su1" + loginCompleted + "ms");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "登录环信成功" + loginCompleted + "ms", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // Reads back the account saved above. Its first two entries become the chat user
                // name and password.
                String[] accountInfo = PreferenceCacheHelper.getAccount(RegistSelectBySexActivity.this);
                String picname = PreferenceCacheHelper.getUserData(RegistSelectBySexActivity.this).getName();

                Anywhered.getHxInstance().setHxUserName(accountInfo[0]);
                Anywhered.getHxInstance().setHxPassword(accountInfo[1]);

                // If loading groups or conversations throws, the chat session is logged out, a
                // failure toast is shown, and the nick update is skipped.
                try {
                    // 加载所有本地群和会话
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 取好友或者群聊失败，不让进入主页面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DemoHXSDKHelper.getInstance().logout(true, null);
                            Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }

                // A failed nick update is only logged.
                if (!EMClient.getInstance().updateCurrentUserNick(
                        picname)) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            // Login errors only show a toast with the message. The cached registration data stays
            // in place.
            @Override
            public void onError(int errorCode, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Warns that sex cannot be changed after registration. The dialog's click listener records the
     * choice as "男" or "女" and then opens the birthday picker.
     */
    private void chooseSex(final boolean isMale) {

        CustomDialog.showSimpleDialog(this, "注册成功后,性别不可修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isMale) {
                    sex = "男";
                } else {
                    sex = "女";
                }
                showBirthdayPicker();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        finished = true;
    }

    @Override
    protected void inflateLayout() {
        addContentView(R.layout.regist_selectbysex_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        showRightTitleButton(true);
        setRightTitleButtonEnabled(true);

        app = (Anywhered) getApplication();
        registIcon = (ImageView) findViewById(R.id.registIcon);

        boyLayout = (LinearLayout) findViewById(R.id.boyLayout);
        girlLayout = (LinearLayout) findViewById(R.id.girlLayout);
        buttonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The adjustment below applies only when this value is 960 and the density is 2.0. The
        // icon then becomes 960 / 5 * 2 = 384 px square with a 5 dp top margin, and the button
        // block gets a 45 dp bottom margin.
        int width = dm.heightPixels;

        float density = dm.density;

        if (width == 960 && density == 2.0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) registIcon.getLayoutParams();
            layoutParams.width = layoutParams.height = width / 5 * 2;
            layoutParams.topMargin = CommonUtil.dpToPx(this, 5);

            LinearLayout.LayoutParams bp = (LinearLayout.LayoutParams)buttonLayout.getLayoutParams();
            bp.bottomMargin = CommonUtil.dpToPx(this, 45);
        }

        IconHelper.setIconForStyle(registIcon, 1);
        toLoginLayout = (LinearLayout) findViewById(R.id.toLogin);

        boyLayout.setOnClickListener(clickListener);
        girlLayout.setOnClickListener(clickListener);
        toLoginLayout.setOnClickListener(clickListener);

        setTitle("注册");
        showLeftTitleButton(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the icon drawable when the activity is destroyed.
        registIcon.setImageDrawable(null);
    }


    @Override
    protected void onRightTitleButtonClicked(View v) {
        startActivity(new Intent(RegistSelectBySexActivity.this, FeedBackActivity.class));
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The drawable is released early only after finish has been called.
        if (finished) {
            registIcon.setImageDrawable(null);
        }
    }

    /**
     * Cancels the given task if it is still running; returns false if it could not be cancelled.
     */
    public boolean cancelRunningTask(BaseTask task) {
        boolean success = true;
        // A null or finished task counts as success. A task whose cancel call returns false still
        // counts as success if it reports being cancelled.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            if (DEBUG) {
                Log.d(TAG, "request already running attempting to cancel: ");
            }
            if (!task.cancel(true)) {
                if (!task.isCancelled()) {
                    success = false;
                    if (DEBUG) Log.d(TAG, "Unable to cancel task.");
                }
            }
        }

        return success;
    }

    /**
     * Opens a date dialog that cannot be dismissed with back or an outside touch. For a current
     * year Y, the range starts in Y-80 and the preselected date is month 1, day 1 of Y-25.
     */
    public void showBirthdayPicker() {
        Calendar c = Calendar.getInstance();
        int cyear = c.get(Calendar.YEAR);
        int cmonth = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based while minMonth is 1, and both are passed as they are to
        // DateSelectDialog.
        int cday = c.get(Calendar.DAY_OF_MONTH);

        int minYear = cyear - 80;
        int minMonth = 1;
        int minDay = 1;

        DateSelectDialog birthDialog = new DateSelectDialog(this, "出生日期");
        birthDialog.setListener(dateSetListener);
        birthDialog.setDisplayDate(minYear, minMonth, minDay);
        birthDialog.setDate(cyear, cmonth, cday);
        int selectYear = cyear - 25;
        birthDialog.setDateWithCalendar(selectYear, 1, 1);
        birthDialog.setCancelable(false);
        birthDialog.setCanceledOnTouchOutside(false);
        birthDialog.show();
    }

    /**
     * Once a date is picked, builds the registration request, starts the task and shows progress.
     */
    DateSelectDialog.DateSelectListener dateSetListener = new DateSelectDialog.DateSelectListener() {

        @Override
        public void onDateSelected(int y, int m, int d) {
            birthday = CommonUtil.toMillis(y, m, d);
            RegisNewParam params = new RegisNewParam();
            params.setPhoneType("android");
            params.setBirthday(birthday);
            params.setSex(sex);
            params.setVersion(CommonUtil.getVersionName(RegistSelectBySexActivity.this));
            params.setChannel(Anywhered.MCHANNEL);

            // A new random id is generated and stored only when none is cached, so later attempts
            // reuse the stored one.
            if (TextUtils.isEmpty(PreferenceCacheHelper.getRuid(app))) {
                UuidGenerator uuidGen = new UuidGenerator();
                PreferenceCacheHelper.setRuid(app, uuidGen.toString());
            }

            params.setPhoneParam(PreferenceCacheHelper.getPhoneParam(app));

            pushAgent = PushAgent.getInstance(RegistSelectBySexActivity.this);
            CommonUtil.logInfo("RegistSelectBySexActivity获取到的推送ID：" + pushAgent.getRegistrationId());
            // The push agent's registration id is sent with the request as the device token.
            params.setUmDeviceToken(pushAgent.getRegistrationId());
            registTask = new RegistTask(resultListener, params);
            registTask.executeN();

            // Reuses an existing dialog if it is still held, and otherwise creates one.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(RegistSelectBySexActivity.this, "注册", "注册中....");
            } else {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            progressDialog.setCanceledOnTouchOutside(false);
            // Back cancels the dialog, and the cancel listener then tries to cancel registTask.
            // The toast appears only when cancelRunningTask returns false.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!cancelRunningTask(registTask)) {
                        Toast.makeText(RegistSelectBySexActivity.this, "你已经取消了注册", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

}
