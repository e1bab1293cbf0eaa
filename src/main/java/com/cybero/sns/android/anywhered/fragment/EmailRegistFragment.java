/*
 * Collects the e-mail registration form and submits it. submitRegister checks the e-mail pattern,
 * a password of at least six characters and a non-blank nickname, showing a toast for the first
 * failed check. Only when all pass and CommonUtil.isTaskFinished holds for the previous task does
 * it start a RegisterV3Task. registerCallback reads the task's BaseData: null means the call
 * failed and the error is toasted, result "success" opens AutoLoginActivity and closes this
 * screen, and anything else shows the server's desc or a default message.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.AutoLoginActivity;
import com.cybero.sns.android.anywhered.tasks.RegisterV3Task;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.ixvodex.hissian.result.BaseData;

/**
 * The form of RegistEmailActivity: e-mail as the account, password, nickname and sex. Registering
 * (RegisterV3Task, User.registUserV3) stores the account, then AutoLoginActivity signs it in.
 */
public class EmailRegistFragment extends BaseFragment {

	private EditText mEmailEdit;
	private EditText mPasswordEdit;
	private EditText mNickEdit;
	private RadioButton mMaleButton;
	private RegisterV3Task mRegisterTask;

	@Override
	public void inflateLayout() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		mEmailEdit = new EditText(getActivity());
		mEmailEdit.setHint("输入邮箱");
		mEmailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		layout.addView(mEmailEdit);
		mPasswordEdit = new EditText(getActivity());
		mPasswordEdit.setHint("输入密码（至少6位）");
		mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(mPasswordEdit);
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
		// Female is checked by default, so the sex sent is "女" unless the user picks "男".
		femaleButton.setChecked(true);
		layout.addView(sexGroup);
		addContentView(layout);
	}

	public void submitRegister() {
		String email = mEmailEdit.getText().toString().trim();
		// The password is not trimmed, so spaces count toward its six characters, e.g. "12345 "
		// passes.
		String password = mPasswordEdit.getText().toString();
		String nick = mNickEdit.getText().toString().trim();
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			Toast.makeText(getActivity(), "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
			Toast.makeText(getActivity(), "密码至少6位", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(nick)) {
			Toast.makeText(getActivity(), "请输入昵称", Toast.LENGTH_SHORT).show();
		} else if (CommonUtil.isTaskFinished(mRegisterTask)) {
			// E-mail and nickname go trimmed; the sex goes as the label text "男" or "女".
			mRegisterTask = new RegisterV3Task(getActivity(), registerCallback, email, null, password, nick,
					mMaleButton.isChecked() ? "男" : "女", null);
			mRegisterTask.executeN(new Void[0]);
		}
	}

	private TaskCallback registerCallback = new TaskCallback() {
		@Override
		public void onResult(int type, Object result, Exception error) {
			// The result can arrive after the fragment is detached; with no activity there is
			// nothing to toast or start, so it stops.
			if (getActivity() == null) {
				return;
			}
			BaseData data = (BaseData) result;
			if (data == null) {
				ErrorToaster.showToast(getActivity(), error);
			} else if ("success".equals(data.getResult())) {
				Intent intent = new Intent(getActivity(), AutoLoginActivity.class);
				// CLEAR_TOP removes activities above an existing AutoLoginActivity in the task
				// instead of stacking a new copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(getActivity(), TextUtils.isEmpty(data.getDesc()) ? "注册失败，请重试" : data.getDesc(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
