/*
 * Runs a screen where the user enters a phone number and a verification code, asks for a code to
 * be sent, and then goes on. The "TYPE" argument picks the flow. With type 1, the number and code
 * go to a check that either logs the user in or opens registration. With any other type, they go
 * to a login task that opens the main screen on success. Text watchers keep phoneNo and checkCode
 * current and enable the next button. Sending a code starts a countdown on the get-code label, and
 * that countdown is cancelled in onDestroyView.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.RegisterActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.GetVerifyCodeTask;
import com.cybero.sns.android.anywhered.tasks.LoginTask2;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.LoginHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.SimpleTextWatcher;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.task.BaseTask;
import com.cybero.sns.android.rpc.task.DefaultCallback;
import com.ixvodex.hissian.params.CheckPhoneNoParam;
import com.ixvodex.hissian.params.PhoneParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CheckPhoneNoExistData;
import com.ixvodex.hissian.result.LoginData;
import com.ixvodex.hissian.result.Pair;
import com.easemob.chatchange.widget.CustomDialog;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.Locale;

/**
 * 找回密码方法
 */
public class FindBackPassWdFragment extends BaseFragment implements View.OnClickListener {

    public final boolean isDebug = LogHelper.logEnabled;

    private EditText phoneEdit;
    private EditText checkCodeEdit;
    private Button nextButton;
    private TextView getCodeText;
    /**
     * Latest text of the code field, set by its watcher. It stays null until the first edit, which
     * isValidCheckCode treats as invalid.
     */
    private String checkCode;

    /**
     * Read from the arguments in onCreate; only the value 1 selects the next-step flow.
     */
    private int type;

    /**
     * Kept so submitCheckCode can refuse to start a second login while this one is still running.
     */
    private LoginTask2 checkCodeTask;

    private PushAgent pushAgent;

    /**
     * Starts empty rather than null so updateNextButton and the code request can check it before
     * the user types.
     */
    private String phoneNo = "";
    /**
     * Chooses both the action of the next button and the type number sent with a code request.
     */
    private boolean isNextStep = false;

    /**
     * onCreate reads "TYPE" straight from getArguments(), so the fragment needs these arguments
     * set, as this factory does.
     */
    public static FindBackPassWdFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt("TYPE", type);

        FindBackPassWdFragment fragment = new FindBackPassWdFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities stacked above an existing main activity
     * instead of piling a new one on top.
     */
    private void startMainActivity() {
        Intent intent = new Intent(getActivity(), SlidingFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 判断手机号是否合法
     */
    private boolean isValidPhone(String phone) {
        return CommonUtil.isMobileNumber(phone);
    }

    /**
     * 手机号与verifyCode均合法时，启用Next按钮
     */
    private void updateNextButton() {
        // Both inputs must pass. For example, a valid phone with code "123" (three characters)
        // keeps the button disabled.
        if (!isValidCheckCode(checkCode) || !isValidPhone(phoneNo)) {

            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    private boolean isValidCheckCode(String code) {
        // Only the length is checked, so any four or more characters pass, digits or not.
        return !TextUtils.isEmpty(code) && code.length() >= 4;
    }

    private void showInvalidPhoneDialog() {
        // The dialog only informs the user; the positive button and an outside touch both just
        // close it.
        new CustomDialog.Builder(getActivity())
                .setTitle("注意")
                .setMessage("账号必须是一个可用的手机号码")
                .setCanceledOnTouchOutside(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void showSendCodeDialog() {

        // The request is sent only after the user confirms; cancelling sends nothing and starts no
        // countdown.
        DialogHelper
                .showConfirmDialog(getActivity(), "",
                        "在注册或者登录成功之后，该验证码将成为永久登录密码。", -1,
                        "取消", "确定", new DialogHelper.ButtonCallback() {
                    @Override
                    public void onButton1Clicked() {
                        // 取消
                    }

                    @Override
                    public void onButton2Clicked() {
                        // 确认

                        int type = isNextStep ? 6 : 3;
                        new GetVerifyCodeTask(getActivity(), sendCodeCallback, phoneNo,
                                type).executeN();

                        // Disabling the label blocks repeat requests; the first countdown tick
                        // runs one second later and shows 60.
                        getCodeText.setEnabled(false);
                        getCodeText.postDelayed(countdownRunnable, 1000L);
                    }
                });

    }

    private void checkPhoneAndLogin() {
        // Builds the request from platform, channel and device values, the cached phone
        // parameters, the typed phone and code, the application's encrypt code and the push
        // registration id.
        CheckPhoneNoParam param = new CheckPhoneNoParam();
        param.setPhoneType(LoginHelper.getPlatform());
        param.setChannelId(Anywhered.MCHANNEL);
        param.setMobile(LoginHelper.getDeviceInfo());

        param.setVersion(LoginHelper.getDeviceId());
        PhoneParam phoneParam = PreferenceCacheHelper.getPhoneParam(getActivity());
        String ipAddr = CommonUtil.getFirstNonLoopbackAddress().toString();
        if (!TextUtils.isEmpty(ipAddr) && ipAddr.contains(File.separator)) {
            ipAddr = ipAddr.replace("/", "");
        }
        phoneParam.setClientAddr(ipAddr);

        param.setPhoneParam(phoneParam);
        param.setCode(checkCode);
        param.setPhoneNo(phoneNo);

        param.setEncryptCode(getMyApplication().getCheckMeCode());
        pushAgent = PushAgent.getInstance(getActivity());
        CommonUtil.logInfo("FindBackPassWdFragment获取到的推送ID：" + pushAgent.getRegistrationId());
        param.setUmDeviceToken(pushAgent.getRegistrationId());

        // onResponse casts the task result and hands it to handleCheckResult.
        new CheckPhoneNoTask(getActivity()).setCallback(new DefaultCallback() {

            public void handleCheckResult(int taskId, final CheckPhoneNoExistData data) {
                LoginData loginData = data.getLoginData();
                Integer isExist = data.getPhoneNoExist();
                // A successful reply with phoneNoExist equal to 1 opens the main screen. Any login
                // data is saved first and then used for a second login. Any other success opens
                // registration with the phone and code. A failure shows its description only when
                // it is non-empty, otherwise nothing.
                if (data.isSuccess()) {
                    if (isExist != null && isExist == 1) {
                        if (loginData != null) {
                            LoginHelper.onLoginSuccess(getActivity(), loginData, phoneNo);
                            LoginHelper.login3(getActivity(),
                                    String.valueOf(loginData.getUser().getId()),
                                    loginData.getEasemobPassword());
                        }
                        startMainActivity();
                    } else {
                        RegisterActivity.startWithCredentials(getActivity(), phoneNo,
                                checkCode);
                    }
                } else if (!TextUtils.isEmpty(data.getDesc())){
                    ToastUtil.showToastOnUiThread(data.getDesc());
                }
            }

            @Override
            public void onResponse(int taskId, Object data) {
                handleCheckResult(taskId, (CheckPhoneNoExistData) data);
            }

        }).executeN(param);
    }

    private void submitCheckCode() {
        // A tap while the previous login is still running is ignored.
        if (!CommonUtil.isTaskFinished(checkCodeTask)) {
            return;
        }
        // Phone, code, "1" and true are passed to LoginTask2 as they are; the result arrives in
        // loginCallback.
        checkCodeTask = new LoginTask2(getActivity(), loginCallback, phoneNo, checkCode, "1", true);
        checkCodeTask.executeN();
    }

    TaskCallback sendCodeCallback = new TaskCallback() {

        @Override
        public void onResult(int taskId, Object data, Exception exception) {
            // Only results with task id 27 are handled, and a null result shows nothing.
            if (taskId == 27) {
                BaseData baseData = (BaseData) data;
                if (baseData != null) {
                    // An empty or missing result and any result other than "success" both show the
                    // server description, or "发送失败" when there is none.
                    if (baseData.getResult() == null || "".equals(baseData.getResult())) {
                        if (baseData.getDesc() != null) {
                            Toast.makeText(getActivity(), baseData
                                    .getDesc(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    } else if ("success".equals(baseData.getResult())) {
                        Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (baseData.getDesc() != null) {
                            Toast.makeText(getActivity(), baseData
                                    .getDesc(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Times of the three latest taps on the log label, oldest first; used by the hidden log toggle
     * in initViews.
     */
    private long[] tapTimes = new long[3];

    private TaskCallback loginCallback = new TaskCallback() {

        @Override
        public void onResult(int taskId, Object data, Exception exception) throws Exception {
            // Only task id 22 is handled; its data is a Pair whose first element is the BaseData
            // reply.
            if (taskId == 22) {
                try {
                    Pair fullResult = (Pair) data;
                    if (fullResult == null) {
                        return;
                    }
                    BaseData baseData = (BaseData) fullResult.first;
                    // A reply with no result counts as logged out: the logout broadcast goes out
                    // and the exception is shown.
                    if (baseData == null || baseData.getResult() == null) {
                        Anywhered.mLocalBroadcastManager
                                .sendBroadcast(new Intent("com.cybero.sns.android.anywhered.intent.action.LOGGED_OUT"));
                        ErrorToaster.showToast(getActivity(), exception);
                        return;
                    }
                    // Compared case-insensitively; results other than "success" or "failure"
                    // change nothing.
                    if ("success".equalsIgnoreCase(baseData.getResult())) { // success
                        Anywhered app = getMyApplication();

                        Toast.makeText(getActivity(), "‘" + Anywhered.APP_NAME + "' 欢迎你的到来", Toast.LENGTH_SHORT).show();

                        app.startFriendsTask();
                        // The main screen is opened before finish(), so the user lands there
                        // rather than back on this screen.
                        startMainActivity();
                        finish();

                    } else if ("failure".equalsIgnoreCase(baseData.getResult())) { // failure
                        Anywhered.mLocalBroadcastManager
                                .sendBroadcast(new Intent("com.cybero.sns.android.anywhered.intent.action.LOGGED_OUT"));
                        Toast.makeText(getActivity(), baseData.getDesc(), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void inflateLayout() {
        addContentView(R.layout.findback_passwd_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getArguments().getInt("TYPE");

        // Any TYPE other than 1, including a missing one read as 0, selects the finish flow.
        isNextStep = type == 1;
    }

    public void initViews(View view) {
        phoneEdit = (EditText) view.findViewById(R.id.edit_phone);
        checkCodeEdit = (EditText) view.findViewById(R.id.edit_check_code);

        nextButton = (Button) view.findViewById(R.id.btn_next_step);
        getCodeText = (TextView) view.findViewById(R.id.tv_get_code);
        TextView tvCheckTip = (TextView) view.findViewById(R.id.tv_check_tip);
        TextView btnLog = (TextView) view.findViewById(R.id.tv_log);

        getCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The button stays disabled until the watchers see a valid phone and code.
        nextButton.setEnabled(false);

        if (isNextStep) {
            nextButton.setText("下一步");
            tvCheckTip.setVisibility(View.VISIBLE);
        } else {
            nextButton.setText("完成");
            tvCheckTip.setVisibility(View.GONE);
        }

        // Each edit stores the field text and re-checks the button, so it tracks every keystroke.
        checkCodeEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                checkCode = checkCodeEdit.getText().toString();
                updateNextButton();
            }
        });

        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                phoneNo = phoneEdit.getText().toString();
                updateNextButton();
            }
        });

        btnLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shift the older taps left and add the current time. If the oldest of three taps
                // is within 500 ms, the log flag toggles. For example, taps at 1000, 1200 and 1400
                // ms give 1000 >= 1400 - 500 = 900.
                System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                if (tapTimes[0] >= (SystemClock.uptimeMillis() - 500)) {
                    if (Anywhered.isShowLog == true) {
                        Anywhered.isShowLog = false;
                    } else{
                        Anywhered.isShowLog = true;
                    }

                    // The new flag is stored so it persists beyond this screen.
                    PreferenceCacheHelper.setShowLog(getActivity(), Anywhered.isShowLog);
                    ToastUtil.showToast(getActivity(),"");
                    // A fresh zeroed array means the next toggle needs three new quick taps, so a
                    // fourth tap cannot toggle again.
                    tapTimes = null;
                    tapTimes = new long[3];
                }
            }
        });
    }

    /**
     * 验证码发送后的等待时间
     */
    private int countdown = 60;

    /**
     * Each run shows the current value and then decrements it. Runs showing 60 down to 1 post
     * themselves again one second later. The run that shows 0 drops the value to -1 and at once
     * restores the label, so the label re-enables about 61 seconds after the request.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {

            getCodeText.setTextColor(getResources().getColor(R.color.textSecond));
            getCodeText.setText(String.format(Locale.getDefault(), "重新发送 (%d)", countdown));

            countdown--;
            if (countdown < 0) {
                getCodeText.setEnabled(true);
                getCodeText.setText("获取验证码");
                getCodeText.setTextColor(Color.parseColor("#FA1953"));
                // Reset so the next code request counts down from 60 again.
                countdown = 60;

            } else {
                getCodeText.postDelayed(this, 1000L);
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_next_step:
                // The next button checks the number and code in next-step mode and submits a login
                // otherwise.
                if (isNextStep) {

                    checkPhoneAndLogin();
                } else {
                    submitCheckCode();
                }

                break;
            case R.id.tv_get_code:
                // The phone is read from the field here, so the check does not depend on a watcher
                // having run.
                String phone = phoneEdit.getText().toString();
                if (isValidPhone(phone)) {
                    showSendCodeDialog();
                } else {
                    showInvalidPhoneDialog();
                    break;
                }

                break;

            default:
                break;

        }
    }

    /**
     * Static, so the task holds no reference to the fragment. load() calls the user action's
     * checkPhoneNoExistOrLogin, and the result reaches the DefaultCallback set in
     * checkPhoneAndLogin.
     */
    private static class CheckPhoneNoTask extends BaseTask<CheckPhoneNoExistData, CheckPhoneNoParam> {

        CheckPhoneNoTask(Activity activity) {
            super(activity, 1, true);
        }

        @Override
        public CheckPhoneNoExistData load(CheckPhoneNoParam param) throws Exception {
            return ActionClient.getInstance().getUserAction().checkPhoneNoExistOrLogin(param);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only once the fragment's view exists, so the fields used by the
        // listeners are set here.
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending countdown stops it from touching the label or resources after the
        // view is gone. The null check covers a view that was never bound.
        if (getCodeText != null) {
            getCodeText.removeCallbacks(countdownRunnable);
        }
    }

}
