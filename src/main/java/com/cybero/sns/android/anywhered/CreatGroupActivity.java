/*
 * Collects a group name and description, checks that both are filled, and sends them through a
 * CreateGroupTask held by a small CreateHelper. On a success result it sets result code 2, sends a
 * local broadcast and finishes. Other results show the server's description or a default message.
 * The helper is built in onCreate, then cancelled and dropped in onDestroy.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.CreateGroupTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.ixvodex.hissian.result.GroupBaseData;

public class CreatGroupActivity extends MyFragmentActivity {

	private CreateHelper helper;
	private EditText nameEdit, descEdit;
	private Button createButton;
	private TaskCallback callback = new TaskCallback() {

		@Override
		public void onResult(int taskCount, Object result, Exception e) throws Exception {
			// A null result is ignored and shows no message.
			if (result != null) {
				GroupBaseData baseData = (GroupBaseData) result;
				if ("success".equals(baseData.getResult())) {
					Toast.makeText(CreatGroupActivity.this, "创建群组成功", Toast.LENGTH_SHORT).show();
					// Result code 2 goes back to the caller, and the local broadcast reaches only
					// receivers inside this app that are registered for that action.
					setResult(2);
					LocalBroadcastManager.getInstance(CreatGroupActivity.this).sendBroadcast(new Intent("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_DROPGROUP"));
					finish();
				} else {
					if (TextUtils.isEmpty(baseData.getDesc())) {
						Toast.makeText(CreatGroupActivity.this, "创建群组失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CreatGroupActivity.this, baseData.getDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	private boolean validateInput() {
		// Both fields must be non-empty, and any exception while reading them counts as invalid.
		try {
			String name = nameEdit.getText().toString();
			String desc = descEdit.getText().toString();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(CreatGroupActivity.this, "至少得写个名字", Toast.LENGTH_SHORT).show();
				return false;
			}

			if (TextUtils.isEmpty(desc)) {
				Toast.makeText(CreatGroupActivity.this, "至少得写个描述", Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void inflateLayout() {
		addContentView(R.layout.activity_creat_group);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		nameEdit = (EditText) findViewById(R.id.GroupNameEditText);
		descEdit = (EditText) findViewById(R.id.GroupDescEditText);
		createButton = (Button) findViewById(R.id.CreatGroupButton);
		createButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateInput()) {
					helper.create(CreatGroupActivity.this, callback, nameEdit.getText().toString(), descEdit.getText().toString());
				}
			}
		});
		// Assigned after the listener is set, which works because clicks are handled on the main
		// thread only after onCreate returns.
		helper = new CreateHelper();
		setTitle("创建群组");
	}

	@Override
	protected void onDestroy() {
		helper.cancel();
		helper = null;
		super.onDestroy();
	}

	public class CreateHelper {
		public CreateGroupTask task;

		public void cancel() {
			CommonUtil.isTaskFinished(task);
		}

		public void create(Activity context, TaskCallback callback, String name, String desc) {
			// A new task starts only when the previous one has finished, so taps during a running
			// request are dropped.
			if (CommonUtil.isTaskFinished(task)) {
				task = new CreateGroupTask(context, callback, name, desc);
				task.executeN();
			}
		}
	}
}
