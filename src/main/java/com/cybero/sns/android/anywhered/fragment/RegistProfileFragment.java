/*
 * Collects gender and birthday for a new account, then passes them with the phone and password
 * from the fragment arguments to UploadAvatarActivity. Gender is 0 until chosen, 1 for man and 2
 * for woman; birthday stays 0 until the date dialog reports a date as millis. The first gender tap
 * goes through a one-time warning dialog, and submit refuses until both values are set. The screen
 * also shows a clickable user-agreement link and a hidden triple-tap switch for the log setting.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.UploadAvatarActivity;
import com.cybero.sns.android.anywhered.UserAgreementActivity;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.SpannableStringUtils;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.widget.DateSelectDialog;
import com.easemob.chatchange.widget.CustomDialog;

import java.util.Calendar;

public class RegistProfileFragment extends BaseFragment implements View.OnClickListener, DateSelectDialog.DateSelectListener {

    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    private static final String PHONE = "PHONE";
    private static final String PASSWORD = "PASSWORD";
    private ImageView manImage;
    private ImageView womanImage;
    private TextView birthdayText;
    private ImageView optImage;
    private String phone;
    private String password;
    private int gender = 0;
    private long birthday = 0;
    private TextView logText;
    /**
     * Uptimes of the last three taps on logText, oldest first.
     */
    private long[] mHits = new long[3];
    /**
     * Cleared as soon as the warning dialog is shown, not when it is confirmed, so the warning
     * appears once per fragment instance.
     */
    private boolean firstGenderWarning = true;

    /**
     * Stores phone and password in the arguments, where onViewCreated reads them.
     */
    public static RegistProfileFragment newInstance(String phone, String password) {
        Bundle arg = new Bundle();
        arg.putString(PHONE, phone);
        arg.putString(PASSWORD, password);
        RegistProfileFragment fragment = new RegistProfileFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Any value other than 1 selects woman.
     */
    private void selectGender(int gender) {
        if (gender == 1) {
            selectMan();
        } else {
            selectWoman();
        }
    }

    private void initViews(View v) {
        TextView agreement = (TextView) v.findViewById(R.id.tv_agreement);
        // LinkMovementMethod lets the ClickableSpan below receive taps; without it the agreement
        // link is inert.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence spannableStringBuilder = new SpannableStringUtils.SpannableBuilder()
                .append("注册即表示同意")
                .append("《" + Anywhered.APP_NAME + "用户协议》").append(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        UserAgreementActivity.start(getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#FA1953"));
                    }
                }).build();
        agreement.setText(spannableStringBuilder);
        manImage = (ImageView) v.findViewById(R.id.img_man);
        womanImage = (ImageView) v.findViewById(R.id.img_woman);
        birthdayText = (TextView) v.findViewById(R.id.tv_birthday);
        optImage = (ImageView) v.findViewById(R.id.img_opt);
        logText = (TextView) v.findViewById(R.id.tv_log);
        View woman = v.findViewById(R.id.lay_woman);
        View man = v.findViewById(R.id.lay_man);
        Button next = (Button) v.findViewById(R.id.btn_next_step);
        View birthDay = v.findViewById(R.id.lay_chose_date);
        birthDay.setOnClickListener(this);
        next.setOnClickListener(this);
        man.setOnClickListener(this);
        woman.setOnClickListener(this);
        logText.setOnClickListener(this);
    }

    private void selectWoman() {
        // Clearing both icons first ensures only one gender shows as selected.
        resetGenderSelection();
        womanImage.setImageResource(R.drawable.ic_register_sex_select);
        gender = 2;
    }

    /**
     * On the first call the choice is applied only when the dialog's confirm button is pressed;
     * touching outside does not dismiss it.
     */
    private void chooseGender(final int gender) {
        if (firstGenderWarning) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            builder.setTitle("注意")
                    .setMessage("注册成功后，性别不可修改。")
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectGender(gender);
                            dialog.dismiss();
                        }
                    }).create().show();
            firstGenderWarning = false;
        } else {
            selectGender(gender);
        }
    }

    private void selectMan() {
        resetGenderSelection();
        manImage.setImageResource(R.drawable.ic_register_sex_select);
        gender = 1;
    }

    /**
     * Checks gender before birthday, so a form with neither set only asks for gender;
     * UploadAvatarActivity receives true for man.
     */
    private void submit() {
        if (gender == 0) {
            ToastUtil.showToastOnUiThread("请选择性别");
            return;
        }
        if (birthday == 0) {
            ToastUtil.showToastOnUiThread("请选择生日");
            return;
        }
        UploadAvatarActivity.start(getActivity(), gender == 1, phone, password, birthday);
    }

    private void resetGenderSelection() {
        manImage.setImageResource(R.drawable.ic_register_sex_unselected);
        womanImage.setImageResource(R.drawable.ic_register_sex_unselected);
        gender = 0;
    }

    private void showBirthday() {
        birthdayText.setText(CommonUtil.formatDate(birthday));
        optImage.setVisibility(View.GONE);
    }

    /**
     * The dialog starts 80 years back and preselects a default year by gender: with current year
     * Y, women start at Y-22 and everyone else at Y-25. It cannot be cancelled, and every
     * dismissal refreshes the birthday text.
     */
    public void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DateSelectDialog dialog = new DateSelectDialog(getActivity(), "出生日期");
        dialog.setListener(this);
        dialog.setDisplayDate(year - 80, 1, 1);
        dialog.setDate(year, month, day);
        if (gender == 2) {
            dialog.setDateWithCalendar(year - 22, 1, 1);
        } else {
            dialog.setDateWithCalendar(year - 25, 1, 1);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showBirthday();
            }
        });
        dialog.show();
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // Converted to millis, so any picked date leaves birthday non-zero and submit's birthday
        // check passes.
        birthday = CommonUtil.toMillis(year, month, day);
        showBirthday();
    }

    @Override
    public void inflateLayout() {
        addContentView(R.layout.fragment_register);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                submit();
                break;
            case R.id.tv_log:
                // 500毫秒内连续点击三次切换日志开关
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Toggles only when the oldest of three taps is within 500 ms of now: taps at
                // 1000, 1200 and 1400 give mHits[0]=1000 ≥ 1400-500=900, so the switch flips.
                if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
                    Anywhered.isShowLog = !Anywhered.isShowLog;
                    PreferenceCacheHelper.setShowLog(getActivity(), Anywhered.isShowLog);
                    ToastUtil.showToast(getActivity(), "");
                    // A fresh array stops a fourth quick tap from flipping the switch back.
                    mHits = null;
                    mHits = new long[3];
                }
                break;
            case R.id.lay_man:
                chooseGender(1);
                break;
            case R.id.lay_woman:
                chooseGender(2);
                break;
            case R.id.lay_chose_date:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, phone and password stay null and are passed on as null by submit.
        if (getArguments() != null) {
            phone = getArguments().getString(PHONE);
            password = getArguments().getString(PASSWORD);
        }
        initViews(view);
    }
}
