/*
 * First step of phone registration: checks input, asks the server to text a code, then hands off.
 * nextStep trims and stores phone and nickname, toasts the first failed check
 * (CommonUtil.isMobileNumber, then a non-blank nickname), and otherwise starts a GetVerifyCodeTask
 * of type 1 when CommonUtil.isTaskFinished holds for the previous one. codeCallback toasts a
 * failed call or the server's desc, and on "success" opens RegistGetSmsActivity with phone,
 * nickname and sex as extras and closes this screen.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.RegistGetSmsActivity;
import com.cybero.sns.android.anywhered.tasks.GetVerifyCodeTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.ixvodex.hissian.result.BaseData;

/**
 * The first step of RegistPhoneActivity: phone number, nickname and sex. nextStep asks for the
 * registration code (type 1) and, once it is sent, opens RegistGetSmsActivity, which registers.
 */
public class PhoneRegistFragment extends BaseFragment {

	private EditText mPhoneEdit;
	private EditText mNickEdit;
	private RadioButton mMaleButton;
	private GetVerifyCodeTask mCodeTask;
	/**
	 * Stored by nextStep because the callback runs later and must pass the same values that were
	 * checked and used for the code request, even if the fields change meanwhile.
	 */
	private String mPhone;
	private String mNick;

	@Override
	public void inflateLayout() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		mPhoneEdit = new EditText(getActivity());
		mPhoneEdit.setHint("输入手机号");
		mPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		layout.addView(mPhoneEdit);
		mNickEdit = new EditText(getActivity());
		mNickEdit.setHint("输入昵称");
		layout.addView(mNickEdit);
		RadioGroup sexGroup = new RadioGroup(getActivity());
		sexGroup.setOrientation(RadioGroup.HORIZONTAL);
		mMaleButton = new RadioButton(getActivity());
		mMaleButton.setText("男");
		sexGroup.addView(mMaleButton);
		RadioButton femaleButton = new RadioButton(getActivity());
		femaleButton.setText("女");
		sexGroup.addView(femaleButton);
		// Female is the default choice.
		femaleButton.setChecked(true);
		layout.addView(sexGroup);
		addContentView(layout);
	}

	public void nextStep() {
		mPhone = mPhoneEdit.getText().toString().trim();
		mNick = mNickEdit.getText().toString().trim();
		if (!CommonUtil.isMobileNumber(mPhone)) {
			Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mNick)) {
			Toast.makeText(getActivity(), "请输入昵称", Toast.LENGTH_SHORT).show();
		} else if (CommonUtil.isTaskFinished(mCodeTask)) {
			mCodeTask = new GetVerifyCodeTask(getActivity(), codeCallback, mPhone, 1);
			mCodeTask.executeN(new Void[0]);
		}
	}

	private TaskCallback codeCallback = new TaskCallback() {
		@Override
		public void onResult(int type, Object result, Exception error) {
			// Stops when the answer comes after the fragment left its activity.
			if (getActivity() == null) {
				return;
			}
			BaseData data = (BaseData) result;
			if (data == null) {
				ErrorToaster.showToast(getActivity(), error);
			} else if ("success".equals(data.getResult())) {
				Intent intent = new Intent(getActivity(), RegistGetSmsActivity.class);
				intent.putExtra("USERPHONE", mPhone);
				intent.putExtra("USERNICK", mNick);
				// Sex is read when the answer arrives, not when nextStep ran, so a change made in
				// between is the one sent.
				intent.putExtra("USERGENDER", mMaleButton.isChecked() ? "男" : "女");
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(getActivity(), TextUtils.isEmpty(data.getDesc()) ? "验证码发送失败" : data.getDesc(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
