/*
 * Lets the user set a new password, or skip that step, before moving on to
 * SlidingFragmentActivity. onViewCreated builds a PasswordChangeHelper, loads the saved account
 * array and wires the views. Typing in the password field sets hasInput and records password. The
 * next button then either runs ChangePassWdTask through the helper or skips straight on.
 * resultListener receives the task's outcome, and both a success and a skip open
 * SlidingFragmentActivity with CLEAR_TOP and call finish(). The toggle image and the text beside
 * it both switch the field between plain and masked characters.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.ChangePassWdTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.BaseData;

public class ChangePasswordFragment extends BaseFragment {

    private EditText passwordInput;

    private ImageView passwordToggleImage;

    private TextView rememberPasswordText;

    private Button nextButton;

    /**
     * Created in onViewCreated. It holds the only reference to the running ChangePassWdTask, so a
     * second tap can find that task and try to cancel it.
     */
    private PasswordChangeHelper taskHelper;

    /**
     * Account entries read from preferences. Only a two-element array is used, and its second
     * entry is sent as the phone number.
     */
    private String[] userInfo;

    public LocalBroadcastManager broadcastManager;


    /**
     * Wraps starting and cancelling the change request. Its methods read userInfo, password and
     * resultListener directly from the enclosing fragment.
     */
    public class PasswordChangeHelper {
        public ChangePasswordFragment owner;

        public Activity activity;

        public ChangePassWdTask task;

        public PasswordChangeHelper(ChangePasswordFragment owner) {
            this.owner = owner;
            // Captured once at construction, so the helper must be built while the fragment is
            // attached, as onViewCreated does.
            this.activity = owner.getActivity();
        }

        /**
         * Refuses to start while an earlier request is still running and cannot be cancelled.
         * Otherwise it builds a new task from the current password and stores it in the task
         * field.
         */
        public void startChange() {
            if (!cancelPreviousTask(task)) {
                Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Any array length other than 2, or no array at all, sends null as the phone number.
            String phoneNum = (userInfo != null && userInfo.length == 2) ? userInfo[1] : null;
            task = new ChangePassWdTask(activity, resultListener, phoneNum, password);
            task.executeN();
        }

        /**
         * Returns true when there is nothing to wait for: no task, a finished task, a task that
         * cancel(true) stopped, or one that already reports cancelled. Only a running task that
         * refuses cancellation gives false. The parameter hides the helper's field of the same
         * name, and startChange passes that field in.
         */
        public boolean cancelPreviousTask(BaseTask task) {
            if (task != null
                    && task.getStatus() != AsyncTask.Status.FINISHED) {
                if (DEBUG) {
                    Log.d("RegistChangePassWdFragment",
                            "request already running attempting to cancel: ");
                }
                if (!task.cancel(true) && !task.isCancelled()) {
                    if (DEBUG) {
                        Log.d("RegistChangePassWdFragment", "Unable to cancel task.");
                    }
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Called with ChangePassWdTask's result. A null result means the request produced no data, and
     * e carries the cause to ErrorToaster.
     */
    public TaskCallback resultListener = new TaskCallback() {

        @Override
        public void onResult(int type, Object result, Exception e) {
            BaseData data = (BaseData) result;
            if (data != null) {
                // The server result is compared case-insensitively, so "SUCCESS" also counts as
                // success.
                if (data.getResult().equalsIgnoreCase("success")) {
                    Toast.makeText(getActivity(),
                            "修改成功", Toast.LENGTH_SHORT).show();
                    Intent regist = new Intent(getActivity(), SlidingFragmentActivity.class);
                    // CLEAR_TOP removes the activities above an existing SlidingFragmentActivity,
                    // so going back does not return into this flow.
                    regist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(regist);
                    finish();
                } else {
                    // Uses the server's description when one is given; otherwise shows a generic
                    // failure toast.
                    if (data.getDesc() != null) {
                        Toast.makeText(getActivity(),
                                "修改失败，原因是：" + data.getDesc(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(),
                                "修改失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                ErrorToaster.showToast(getActivity(), e);
            }

        }
    };

    /**
     * True while the field holds text. It decides whether the next button submits or skips.
     */
    private boolean hasInput = false;

    /**
     * Keeps the last non-empty text and is not reset when the field is cleared. In that case
     * hasInput turns false, so the old value is never sent.
     */
    private String password = "";

    /**
     * Starts true, matching plain text, so the first toggle masks the field.
     */
    private boolean passwordVisible = true;

    /**
     * Gates the Log.d calls in PasswordChangeHelper.
     */
    public static final boolean DEBUG = LogHelper.logEnabled;

    private void bindViews(View view) {
        passwordInput = (EditText) view.findViewById(R.id.loginPassWdEditText);
        passwordToggleImage = (ImageView) view.findViewById(R.id.rememberPasswordImage);
        rememberPasswordText = (TextView) view.findViewById(R.id.rememberPasswordText);
        nextButton = (Button) view.findViewById(R.id.nextStepButton);

        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String passwd = passwordInput.getText().toString();
                // Empty text turns the button into a skip action labelled 跳过. Any text arms it to
                // submit, labelled 确定.
                if (passwd == null || passwd.length() == 0) {
                    nextButton.setText("跳过");
                    hasInput = false;
                } else {
                    password = passwd;
                    nextButton.setText("确定");
                    hasInput = true;
                }
            }
        });

        // One listener serves all three views, and onClick tells them apart by view id.
        nextButton.setOnClickListener(clickListener);
        passwordToggleImage.setOnClickListener(clickListener);
        rememberPasswordText.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The three views need distinct ids in the layout for this dispatch to reach the right
            // branch.
            if (v.getId() == nextButton.getId()) {
                if (hasInput) {
                    taskHelper.startChange();
                } else {

                    // With no text the password is left unchanged and the user goes on directly.
                    Intent regist = new Intent(getActivity(), SlidingFragmentActivity.class);
                    regist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(regist);
                    finish();
                }
            } else if (v.getId() == passwordToggleImage.getId()) {
                // Visible to masked shows the tag image and applies PasswordTransformationMethod.
                // Masked to visible uses a transparent image and HideReturnsTransformationMethod,
                // which shows the characters as typed.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordToggleImage.setImageResource(R.drawable.remember_tag);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordVisible = true;
                    passwordToggleImage.setImageResource(R.color.transparent);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
            } else if (v.getId() == rememberPasswordText.getId()) {
                // The text next to the image toggles exactly as the image does, so both branches
                // must be changed together.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordToggleImage.setImageResource(R.drawable.remember_tag);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordVisible = true;
                    passwordToggleImage.setImageResource(R.color.transparent);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
            }
        }
    };

    @Override
    public void inflateLayout() {
        addContentView(R.layout.register_changepasswd_activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The helper reads getActivity() in its constructor, so it is created here, after the view
        // exists and the fragment is attached.
        taskHelper = new PasswordChangeHelper(this);
        userInfo = PreferenceCacheHelper.getAccount(mAnywhered);
        // Views are bound last, after taskHelper and userInfo are ready, because a tap on the next
        // button uses both.
        bindViews(view);
    }
}
