/*
 * Collects the phone number or email to bind, plus a 6 to 12 character password when the cached
 * user data says none is set. The input is validated on every edit. Pressing next shows a
 * confirmation dialog for valid input, or a toast naming the problem; confirming asks
 * GetVerifyCodeTask for a code. On a "success" result the fragment blocks further sends for 30
 * seconds and opens BindPhoneAndEmailGetSmsActivity for a result. It passes ACCOUNT, PASSWD and
 * ISPHONE, the same extra keys BindCodeFragment reads.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.BindPhoneAndEmailGetSmsActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.GetVerifyCodeTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.BaseData;

public class BindPhoneFragment extends BaseFragment {

	private Button nextButton;
	private EditText accountEditText,passwordEditText;
	// 1 and 3 are phone modes, 2 and 4 are email modes; 3 and 4 prefill the account
	private int isPhone = -1;
	private String account;
	private String passwd = null;
	private SendHelper sendHelper ;
	private Handler handler;
	/**
	 * Latest checkInput result. It stays -1 until the first text change, and the next button
	 * reports -1 as nothing entered.
	 */
	private int sendState = -1;
	/**
	 * Cleared only after a successful send and set again 30 seconds later.
	 */
	private boolean canSend = true;
	/**
	 * True when the cached user data has no password; the password field is then both visible and
	 * required by checkInput.
	 */
	private boolean needPassword = false;

	@Override
	public void inflateLayout() {
		addContentView(R.layout.bind_phone_email_activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Intent intent = getActivity().getIntent();
		// ISPHONE may arrive as an int or a string. For a string extra getIntExtra gives -1, so
		// "4" is then parsed to 4. Without ISPHONE the host activity is finished.
		if(intent != null &&  intent.getExtras().containsKey("ISPHONE")){
			isPhone = intent.getIntExtra("ISPHONE", -1);
			if(isPhone == -1&&!TextUtils.isEmpty(intent.getStringExtra("ISPHONE"))){
				isPhone = Integer.parseInt(intent.getStringExtra("ISPHONE"));
			}
		}else{
			getActivity().finish();
		}
		// getStringExtra can still return null, which the prefill below checks for.
		String phoneEmail = "";

		if(intent.getExtras().containsKey("USERPHONEOREMAIL")){
			phoneEmail = intent.getStringExtra("USERPHONEOREMAIL");
		}
		sendHelper = new SendHelper();
		accountEditText = (EditText) view.findViewById(R.id.bindAccountEditText);
		passwordEditText = (EditText) view.findViewById(R.id.bindPassWdEditText);
		nextButton = (Button) view.findViewById(R.id.nextStepButton);
		nextButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a confirmation or an error toast happens here; the send itself waits for
				// the dialog's confirm button.
				if(canSend){
					showTip(sendState);
				}else {
					Toast.makeText(getActivity(), "30秒内只能发一次验证码哦~", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The watcher is attached before the prefill below, so setText in modes 3 and 4 already
		// runs checkInput and sets sendState.
		accountEditText.addTextChangedListener(textWatcher);
		passwordEditText.addTextChangedListener(textWatcher);
		if(PreferenceCacheHelper.getUserData(getActivity()).getHavePwd() == 0){
			needPassword = true;
			passwordEditText.setVisibility(View.VISIBLE);
		}else{
			needPassword = false;
			// Without a password field, the account field gets this background and 8 dp of
			// horizontal padding.
			accountEditText.setBackgroundResource(R.drawable.all_input_off);
			accountEditText.setPadding(CommonUtil.dpToPx(getActivity(), 8.0f), 0, CommonUtil.dpToPx(getActivity(), 8.0f), 0);
			passwordEditText.setVisibility(View.GONE);
		}
		if(isPhone == 1){
			accountEditText.setHint("输入手机号");
			accountEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if(isPhone == 2){
			accountEditText.setHint("输入邮箱");
			accountEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		}else if(isPhone == 3){
			accountEditText.setHint("输入手机号");
			accountEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			if(phoneEmail != null){
				accountEditText.setText(phoneEmail);
			}
		}else if(isPhone == 4){
			accountEditText.setHint("输入邮箱");
			accountEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			if(phoneEmail != null){
				accountEditText.setText(phoneEmail);
			}
		}
	}


	/**
	 * Maps the cached state to feedback. State 0 opens the confirmation dialog showing account,
	 * which checkInput only sets from valid input.
	 */
	private void showTip(int state){
		if(state == 0){
			SpannableStringBuilder spannable =null;
			if(isPhone == 1||isPhone == 3){
				spannable = new SpannableStringBuilder("验证码将以短信形式发送至\n"+account+"\n\n请注意查收。");
			}else {
				spannable = new SpannableStringBuilder("验证码将以邮件形式发送至\n"+account+"\n\n请注意查收。");
			}
			if(!TextUtils.isEmpty(account)){
				// A 15 dp absolute size span from offset 14, as long as the account, applied only
				// when the account is non-empty.
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15,true);
				spannable.setSpan(sizeSpan, 14,14+account.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			DialogHelper.showRichMessageDialog(getActivity(), "", spannable, -1, "取消", "确定", new DialogHelper.ButtonCallback() {

				@Override
				public void onButton1Clicked() {
				}

				@Override
				public void onButton2Clicked() {
					// Only the second button sends; the first does nothing here.
					sendHelper.sendCode(isPhone);
				}
			});
		}else if (state == -1){
			Toast.makeText(getActivity(), "啥也没填~", Toast.LENGTH_SHORT).show();
		}else if (state == 1) {
			if(isPhone == 1||isPhone == 3){
				Toast.makeText(getActivity(), "手机号码没填对~", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getActivity(), "邮箱没填对~", Toast.LENGTH_SHORT).show();
			}
		}else if (state == 2) {
			Toast.makeText(getActivity(), "密码可以6~12位哦~", Toast.LENGTH_SHORT).show();
		}
	}
	// 0 = valid, 1 = bad account, 2 = bad password
	private int checkInput(){
		// account and passwd are written only when their check passes, so after a failing edit
		// they keep the last valid values. An email needs an @ that is not the last character:
		// "a@b" passes and "ab@" returns 1. Modes outside 1 to 4 skip the account check.
		if(isPhone == 1||isPhone == 3){
			String tAccount = accountEditText.getText().toString();
			if(CommonUtil.isPhoneNumber(tAccount)){
				account = tAccount;
			}else {
				return 1;
			}
		}else if (isPhone == 2||isPhone == 4) {
			String tAccount = accountEditText.getText().toString();
			if(!TextUtils.isEmpty(tAccount)&&tAccount.contains("@")&&!tAccount.endsWith("@")){
				account = tAccount;
			}else {
				return 1;
			}
		}
		if(needPassword){
			String pass = passwordEditText.getText().toString();
			if(pass!=null&&!"".equals(pass)){
				// The length bounds are inclusive: "12345" returns 2, while "123456" and any
				// 12-character password pass.
				if(pass.length()>=6&&pass.length()<=12){
					passwd = pass;
				}else {
					return 2;
				}
			}else {
				return 2;
			}

		}
		return 0;
	}

	/**
	 * Recomputes sendState after each edit to either field.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			sendState = checkInput();
		}
	};

	/**
	 * Uses the same single-task guard as CodeHelper in BindCodeFragment: a still-running request
	 * is cancelled during canStart and replaced.
	 */
	public class SendHelper{
		private GetVerifyCodeTask sendTask;
		public void sendCode(int type){
			if(!canStart(sendTask)){
				Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
			}else{
				sendTask = new GetVerifyCodeTask(getActivity(), resultCallback, account, 5);
				sendTask.executeN();
			}
		}
		public boolean canStart(BaseTask task) {
			return task == null || task.getStatus() == AsyncTask.Status.FINISHED
					|| task.cancel(true) || task.isCancelled();
		}

	}
	private TaskCallback resultCallback = new TaskCallback() {

		@Override
		public void onResult(int type, Object result, Exception exception)
				throws Exception {
			// Type 27 with the result "success" is the only path that locks sending and moves on.
			// A null, empty or other result shows a long toast, using the server description when
			// present, and leaves canSend true.
			if(type == 27){
				BaseData data = (BaseData) result;
				if(data!=null){
					if(data.getResult() == null||"".equals(data.getResult())){
						if(data.getDesc()!=null){
							Toast.makeText(getActivity(), data.getDesc()+"30秒之后才能再次获取验证码",Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(getActivity(), "发送失败.30秒之后才能再次获取验证码",Toast.LENGTH_LONG).show();
						}
					}else {
						if("success".equals(data.getResult())){
							canSend = false;
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									canSend = true;
								}
							}, 30000);
							Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getActivity(), BindPhoneAndEmailGetSmsActivity.class);
							intent.putExtra("ACCOUNT", account);
							intent.putExtra("PASSWD", passwd);
							intent.putExtra("ISPHONE", isPhone);
							// Started through the activity with request code 0, so the result is
							// delivered to the activity rather than to this fragment.
							getActivity().startActivityForResult(intent, 0);
						}else {
							if(data.getDesc()!=null){
								Toast.makeText(getActivity(), data.getDesc()+"30秒之后才能再次获取验证码",Toast.LENGTH_LONG).show();
							}else {
								Toast.makeText(getActivity(), "发送失败.30秒之后才能再次获取验证码",Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}
		}

	};
}
