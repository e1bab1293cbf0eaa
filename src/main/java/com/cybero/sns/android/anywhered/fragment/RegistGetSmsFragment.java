/*
 * Runs the code-entry step shared by phone registration and password recovery. The launching
 * intent's extras pick a mode, and the mode picks the title, the tip text and which request the
 * next-step button sends. Each edit copies the typed code into verifyCode. The inner
 * SmsRequestManager builds registration, login-with-code or resend tasks from that code, the phone
 * and the profile fields, and keeps one reference per task kind so a repeat request can cancel the
 * old one. Every task reports to taskListener, which branches on the task id to show results and
 * move to the next screen.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.RegistChangePassWdActivity;
import com.cybero.sns.android.anywhered.RegistGetSmsActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.GetVerifyCodeTask;
import com.cybero.sns.android.anywhered.tasks.LoginTask2;
import com.cybero.sns.android.anywhered.tasks.RegisterV3Task;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.umeng.analytics.MobclickAgent;

public class RegistGetSmsFragment extends BaseFragment {
    public static final boolean DEBUG = LogHelper.logEnabled;
    /**
     * Either "regist" or one of the two find-password extra keys; onViewCreated sets it before the
     * title, tip, click and resend code read it.
     */
    public String mode = "regist";
    private TextView tipText;
    private EditText passwordEdit;
    private LinearLayout rememberLayout;
    private ImageView rememberImage;
    private TextView rememberText;
    private Button nextStepButton;
    private Button resendButton;
    private Handler handler;
    /**
     * Stays false until a 30-second timer fires; each accepted resend sets it false again and
     * starts a new timer.
     */
    private boolean canResend = false;

    private LocalBroadcastManager broadcastManager;
    /**
     * Created in onViewCreated; onDestroy calls it unconditionally, so it must exist by then.
     */
    private SmsRequestManager smsManager;

    // 男。女
    private String gender = "女";
    private String phone = "";
    private String nickname = "";
    /**
     * Mirrors the full text of passwordEdit on every edit, so the click handlers send it without
     * reading the view.
     */
    private String verifyCode = "";
    /**
     * Null when the intent has no USERPHOTO; a non-empty value also makes a successful
     * registration call consumeRemindFlag.
     */
    private String avatarUrl;
    // 显示密码
    private boolean passwordHidden = true;

    /**
     * Changes the title only when hosted by RegistGetSmsActivity; both recovery modes get the
     * find-password title and every other mode gets the register title.
     */
    public void updateTitle() {
        if (getActivity() instanceof RegistGetSmsActivity) {
            if ("INTENT_FINDPASSWDUSEEMAIL".equals(mode)
                    || "INTENT_FINDPASSWDUSEPHONE".equals(mode)) {
                getActivity().setTitle("找回密码");
            } else {
                getActivity().setTitle("注册");
            }
        }
    }

    /**
     * Must run after mode is set, because the tip text picks email or SMS wording from it; all
     * five clickable views share clickListener, which tells them apart by id.
     */
    public void initViews(View view) {
        tipText = (TextView) view.findViewById(R.id.loginPassWdTip1EditText);
        passwordEdit = (EditText) view.findViewById(R.id.loginPassWdEditText);
        nextStepButton = (Button) view.findViewById(R.id.nextStepButton);
        resendButton = (Button) view.findViewById(R.id.doAginButton);
        rememberLayout = (LinearLayout) view
                .findViewById(R.id.rememberPasswordLayout);
        rememberImage = (ImageView) view
                .findViewById(R.id.rememberPasswordImage);
        rememberText = (TextView) view.findViewById(R.id.rememberPasswordText);
        nextStepButton.setOnClickListener(clickListener);
        resendButton.setOnClickListener(clickListener);
        rememberLayout.setOnClickListener(clickListener);
        rememberImage.setOnClickListener(clickListener);
        rememberText.setOnClickListener(clickListener);

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyCode = passwordEdit.getText().toString();
            }
        });
        // Dark gray shows that resend is unavailable; the 30-second timers turn it white when
        // canResend becomes true.
        resendButton.setTextColor(Color.DKGRAY);
        if ("INTENT_FINDPASSWDUSEEMAIL".equals(mode)) {
            tipText.setText("请输入通过邮箱获取的6位验证码");
        } else {
            tipText.setText("请输入通过短信获取的6位验证码");
        }
    }

    /**
     * Dispatches by comparing the clicked id with the fields' ids, so initViews must have assigned
     * those fields before any click arrives.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == nextStepButton.getId()) {
                // In the recovery modes, next step logs in with the phone and typed code; in
                // regist mode it records an analytics event and then registers.
                if ("INTENT_FINDPASSWDUSEEMAIL".equals(mode)
                        || "INTENT_FINDPASSWDUSEPHONE".equals(mode)) {
                    smsManager.requestSmsCode();
                } else {
                    MobclickAgent.onEvent(getActivity(),
                            "registphone_finish_click", getMyApplication().MCHANNEL);
                    smsManager.register();
                }
            } else if (v.getId() == resendButton.getId()) {
                // Allows at most one resend per 30 seconds (1000 * 30 = 30000 ms): a resend at t=0
                // sets canResend false, taps before t=30 s only show the wait toast, and the
                // posted runnable re-enables it at t=30 s.
                if (canResend) {
                    canResend = false;
                    smsManager.requestVerifyCode();
                    resendButton.setTextColor(Color.DKGRAY);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resendButton.setTextColor(Color.WHITE);
                            canResend = true;
                        }
                    }, 1000 * 30);
                } else {
                    Toast.makeText(getActivity(), "30秒之后才能再次获取验证码",
                            Toast.LENGTH_SHORT).show();
                }

            } else if (v.getId() == rememberImage.getId()) {
                // The image, text and layout branches run the same toggle: flipping passwordHidden
                // also swaps the indicator image and the EditText's transformation method
                // together, so the two stay in step.
                if (passwordHidden) {
                    passwordHidden = false;
                    rememberImage.setImageResource(R.drawable.remember_tag);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {
                    passwordHidden = true;
                    rememberImage.setImageResource(R.color.transparent);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
            } else if (v.getId() == rememberText.getId()) {
                if (passwordHidden) {
                    passwordHidden = false;
                    rememberImage.setImageResource(R.drawable.remember_tag);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {
                    passwordHidden = true;
                    rememberImage.setImageResource(R.color.transparent);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
            } else if (v.getId() == rememberLayout.getId()) {
                if (passwordHidden) {
                    passwordHidden = false;
                    rememberImage.setImageResource(R.drawable.remember_tag);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {
                    passwordHidden = true;
                    rememberImage.setImageResource(R.color.transparent);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
            }
        }
    };

    @Override
    public void inflateLayout() {
        addContentView(R.layout.register_getsms_activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any request still running once the fragment is destroyed.
        smsManager.cancelAll();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Routing by extras, checked in this order: the email recovery key, the phone recovery
        // key, then USERPHONE plus USERNICK for registration; any other combination finishes the
        // activity.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            if (intent.getExtras().containsKey("INTENT_FINDPASSWDUSEEMAIL")) {
                mode = "INTENT_FINDPASSWDUSEEMAIL";
                phone = intent.getStringExtra("USERPHONE");
            } else if (intent.getExtras().containsKey("INTENT_FINDPASSWDUSEPHONE")) {
                mode = "INTENT_FINDPASSWDUSEPHONE";
                phone = intent.getStringExtra("USERPHONE");
            } else if (intent.getExtras().containsKey("USERPHONE") && intent.getExtras().containsKey("USERNICK")) {
                phone = intent.getStringExtra("USERPHONE");
                nickname = intent.getStringExtra("USERNICK");
                gender = intent.getStringExtra("USERGENDER");
                // The photo is optional; without it avatarUrl is reset to null so registration
                // sends none.
                if (intent.getExtras().containsKey("USERPHOTO")) {
                    avatarUrl = intent.getStringExtra("USERPHOTO");
                } else {
                    avatarUrl = null;
                }
                mode = "regist";
            } else {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }

        // Created in onViewCreated on the main thread, so the runnables posted to it can touch the
        // views directly.
        handler = new Handler();
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Built after mode and phone are set; the manager reads them only when a request is
        // started.
        smsManager = new SmsRequestManager(this);
        updateTitle();
        initViews(view);
        // 30秒后才允许重新获取验证码
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resendButton.setTextColor(Color.WHITE);
                canResend = true;
            }
        }, 1000 * 30);
    }

    // Manages a number of async tasks.
    public class SmsRequestManager {
        /**
         * Captured at construction, but the request methods use the fragment's getActivity()
         * instead.
         */
        public Activity activity;
        public RegistGetSmsFragment fragment;
        public RegisterV3Task registerTask;
        public GetVerifyCodeTask codeTask;
        public LoginTask2 smsTask;

        public SmsRequestManager(RegistGetSmsFragment fragment) {
            this.fragment = fragment;
            this.activity = fragment.getActivity();
        }

        /**
         * Starts a LoginTask2 with the phone, the typed code, "1" and true; if an earlier one is
         * still running and cannot be cancelled, it only shows a please-wait toast.
         */
        public void requestSmsCode() {
            if (!cancelIfRunning(smsTask)) {
                Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            smsTask = new LoginTask2(getActivity(), taskListener, phone,
                    verifyCode, "1", true);
            smsTask.executeN();
        }

        /**
         * Returns true when a new task may start: no task yet, the task has finished, or
         * cancel(true) succeeded or the task was already cancelled. It returns false only for a
         * running task that refuses to cancel.
         */
        public boolean cancelIfRunning(BaseTask task) {
            if (task != null
                    && task.getStatus() != AsyncTask.Status.FINISHED) {
                if (DEBUG) {
                    Log.d("RegistGetSmsFragment",
                            "request already running attempting to cancel: ");
                }
                if (task.cancel(true) || task.isCancelled()) {
                    return true;
                } else {
                    if (DEBUG) {
                        Log.d("RegistGetSmsFragment", "Unable to cancel task.");
                    }
                    return false;
                }
            }
            return true;
        }

        /**
         * Sends phone, verifyCode, nickname, gender and avatarUrl to RegisterV3Task, with null in
         * the fourth position; its result arrives in taskListener.
         */
        public void register() {
            if (!cancelIfRunning(registerTask)) {
                Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            registerTask = new RegisterV3Task(getActivity(), taskListener,
                    phone, verifyCode, null, nickname, gender, avatarUrl);
            registerTask.executeN();
        }

        /**
         * Recovery modes build GetVerifyCodeTask with 3 and regist mode with 1; the task then runs
         * through executeN.
         */
        public void requestVerifyCode() {
            if (!cancelIfRunning(registerTask)) {
                Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if ("INTENT_FINDPASSWDUSEEMAIL".equals(mode)
                    || "INTENT_FINDPASSWDUSEPHONE".equals(mode)) {
                codeTask = new GetVerifyCodeTask(getActivity(), taskListener,
                        phone, 3);
            } else {
                codeTask = new GetVerifyCodeTask(getActivity(), taskListener,
                        phone, 1);
            }
            codeTask.executeN();
        }

        /**
         * Ignores the return values, because at destruction there is no new task to start.
         */
        public void cancelAll() {
            cancelIfRunning(smsTask);
            cancelIfRunning(registerTask);
            cancelIfRunning(codeTask);
        }

    }

    // register to be notified of the results of requests
    public TaskCallback taskListener = new TaskCallback() {
        // Called with the finishing task's id; the task's result is cast to the type that id's
        // branch expects, and error is only shown when that result is null or incomplete.
        @Override
        public void onResult(int taskId, Object result, Exception error) {
            // 注册
            if (taskId == 25) {
                BaseData returnBaseData = (BaseData) result;
                if (returnBaseData != null) {
                    // Compared case-insensitively; on success it shows a welcome toast, logs two
                    // analytics events, opens RegistChangePassWdActivity and finishes this screen.
                    if (returnBaseData.getResult().equalsIgnoreCase("success")) {
                        Toast.makeText(
                                getActivity(),
                                "注册成功，欢迎加入" + Anywhered.APP_NAME + "！",
                                Toast.LENGTH_SHORT).show();
                        MobclickAgent.onEvent(getActivity(),
                                "register_success", Anywhered.MCHANNEL);
                        MobclickAgent.onEvent(getActivity(),
                                "register_success_new", Anywhered.MCHANNEL);
                        // The remind flag is consumed only when registration included an avatar.
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            PreferenceCacheHelper.consumeRemindFlag(mAnywhered,
                                    "999", true);
                        }
                        Intent intent = new Intent(getActivity(),
                                RegistChangePassWdActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getActivity(),
                                "注册失败，原因是：" + returnBaseData.getDesc(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null result means the request failed, so ErrorToaster reports the
                    // exception instead.
                    ErrorToaster.showToast(getActivity(), error);
                }
            } else if (taskId == 22) {
                // 登录结果
                Pair retPair = (Pair) result;
                if (retPair != null) {
                    // The login result is a Pair whose first element carries the BaseData status.
                    BaseData returnBaseData = (BaseData) retPair.first;
                    if (returnBaseData != null
                            && returnBaseData.getResult() != null) {
                        if (returnBaseData.getResult().equalsIgnoreCase(
                                "success")) {
                            // On success it starts the friends task, then opens
                            // SlidingFragmentActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes
                            // this screen.
                            Anywhered mApplication = getMyApplication();
                            Toast.makeText(getActivity(),
                                    "\u2018" + Anywhered.APP_NAME
                                            + "\' 欢迎你的到来", Toast.LENGTH_SHORT)
                                    .show();
                            mApplication.startFriendsTask();
                            Intent intent = new Intent(getActivity(),
                                    SlidingFragmentActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else if (returnBaseData.getResult().equalsIgnoreCase(
                                "failure")) {
                            // On "failure" it broadcasts the logged-out action and shows the
                            // server's description; any other result string does nothing.
                            broadcastManager.sendBroadcast(new Intent(
                                    "com.cybero.sns.android.anywhered.intent.action.LOGGED_OUT"));
                            Toast.makeText(getActivity(),
                                    returnBaseData.getDesc(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A missing status is treated like a failure, with a logged-out broadcast
                        // plus the error toast.
                        broadcastManager.sendBroadcast(new Intent(
                                "com.cybero.sns.android.anywhered.intent.action.LOGGED_OUT"));
                        ErrorToaster.showToast(getActivity(), error);
                    }
                }
            } else if (taskId == 27) {
                // 验证码发送结果
                BaseData returnBaseData = (BaseData) result;
                // A null result shows nothing here; otherwise only an exact lowercase "success"
                // counts as sent.
                if (returnBaseData != null) {
                    // A null or empty result string falls through to the same failure toasts as an
                    // unsuccessful result.
                    if (returnBaseData.getResult() != null
                            && !"".equals(returnBaseData.getResult())) {
                        if ("success".equals(returnBaseData.getResult())) {
                            Toast.makeText(getActivity(), "发送成功",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (returnBaseData.getDesc() != null) {
                                Toast.makeText(getActivity(),
                                        returnBaseData.getDesc() + "30秒之后才能再次获取验证码",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(),
                                        "发送失败.30秒之后才能再次获取验证码", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (returnBaseData.getDesc() != null) {
                            Toast.makeText(getActivity(),
                                    returnBaseData.getDesc() + "30秒之后才能再次获取验证码",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(),
                                    "发送失败.30秒之后才能再次获取验证码", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                }
            }
        }
    };

}
