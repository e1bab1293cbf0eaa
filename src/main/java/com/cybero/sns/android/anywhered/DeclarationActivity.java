/*
 * Submits an appeal made of a phone number and a reason through an AppealTask held by
 * AppealHelper, after checking the inputs. The callback handles only task code 142. Success shows
 * the server's description or a default toast and finishes, while failure or a null result shows a
 * failure toast. finish also cancels and drops the helper.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.AppealTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.ixvodex.hissian.result.BaseData;

public class DeclarationActivity extends MyFragmentActivity {

	private TextView upButton;
	private EditText phoneEdit, reasonEdit;
	private AppealHelper appealHelper;

	private TaskCallback callback = new TaskCallback() {

		@Override
		public void onResult(int taskCode, Object result, Exception e) throws Exception {
			if (taskCode == 142) {
				if (result != null) {
					BaseData base = (BaseData) result;
					// Both branches prefer the server's description and fall back to a fixed
					// message when it is empty.
					if ("success".equals(base.getResult())) {
						if (TextUtils.isEmpty(base.getDesc())) {
							Toast.makeText(DeclarationActivity.this, "申诉已提交", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(DeclarationActivity.this, base.getDesc(), Toast.LENGTH_SHORT).show();
						}
						finish();
					} else {
						if (TextUtils.isEmpty(base.getDesc())) {
							Toast.makeText(DeclarationActivity.this, "申诉失败，请检查后再试一次", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(DeclarationActivity.this, base.getDesc(), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(DeclarationActivity.this, "申诉失败，请检查后再试一次", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private boolean validateInput() {
		// The phone check comes first. An invalid number shows a toast, while an empty reason with
		// a valid number just returns false with no message.
		if (CommonUtil.isPhoneNumber(phoneEdit.getText().toString())) {
			if (TextUtils.isEmpty(reasonEdit.getText().toString())) {
				return false;
			} else {
				return true;
			}
		} else {
			Toast.makeText(this, R.string.please_compleate_phone, Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	@Override
	public void finish() {
		// The helper is cancelled on every finish path, including the one the success callback
		// takes.
		super.finish();
		if (appealHelper != null) {
			appealHelper.cancel();
			appealHelper = null;
		}
	}

	@Override
	protected void inflateLayout() {
		addContentView(R.layout.declaration_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.declaration);

		appealHelper = new AppealHelper();

		phoneEdit = (EditText) findViewById(R.id.phoneNoEditText);
		reasonEdit = (EditText) findViewById(R.id.declarationReasonEditText);
		upButton = (TextView) findViewById(R.id.upButton);

		upButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (validateInput())
					appealHelper.submit(DeclarationActivity.this, callback, phoneEdit.getText().toString(), reasonEdit.getText().toString());
			}
		});
	}

	/**
	 * Static, so it keeps no implicit reference to the activity; the context reaches the task only
	 * through submit's argument.
	 */
	private static class AppealHelper {
		private AppealTask task;

		public AppealHelper() {
		}

		public void cancel() {
			CommonUtil.isTaskFinished(task);
		}

		public void submit(Activity context, TaskCallback callback, String phone, String reason) {
			// A new task starts only when the previous one has finished, so repeated taps during a
			// submission are ignored.
			if (CommonUtil.isTaskFinished(task)) {
				task = new AppealTask(context, callback, phone, reason);
				task.executeN();
			}
		}
	}
}
