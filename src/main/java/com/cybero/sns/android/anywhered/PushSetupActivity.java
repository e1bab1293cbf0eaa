/*
 * Edits push settings: an on/off switch, a push time window set in whole hours, and a
 * message-receive level. onCreate fills the views and fields from the cached SettingData given by
 * PreferenceCacheHelper. The switch and the level are picked in OptionChooserActivity, started
 * with request codes 1 and 2, and onActivityResult writes each choice back into pingEnabled,
 * recvMsgLevel and the labels. The right title button saves through a SettingTask. The left one
 * compares the fields with the cached data and asks to save before finishing if they differ.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.CustomizedTitleActivity;
import com.cybero.sns.android.anywhered.tasks.SettingTask;
import com.cybero.sns.android.anywhered.tasks.TaskResultListener;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.SettingData;
import com.easemob.chatchange.widget.CustomDialog;

public class PushSetupActivity extends CustomizedTitleActivity {
	public static final String EXTRA_PING = Anywhered.PACKAGE_NAME + ".PushSetupActivity.EXTRA_PING";
	public static final String EXTRA_PING_START = Anywhered.PACKAGE_NAME + ".PushSetupActivity.EXTRA_PING_START";
	public static final String EXTRA_PING_END = Anywhered.PACKAGE_NAME + ".PushSetupActivity.EXTRA_PING_END";

	private TextView pingSwitchText, pingTimeText, recvMsgLevelText;
	/**
	 * pingEnabled holds 1 for on and 0 for off; recvMsgLevel is a level from 1 to 3 that maps to
	 * chooser index level minus one.
	 */
	private int pingEnabled, recvMsgLevel;
	private View pingTimeLayout;
	private TimePicker startPicker, endPicker;

	private SettingTask saveTask;

	/**
	 * Only success gives feedback, as a short toast; a failure changes nothing on screen.
	 */
	private TaskResultListener saveCallback = new TaskResultListener() {

		@Override
		public void onSuccess(int task_id, Object result) {
			Toast.makeText(PushSetupActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailure(int task_id, Object error) {
		}

	};

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected View inflateLayout() {
		return mInflater.inflate(R.layout.push_setup_activity, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled chooser leaves every field and label as it was.
		if (resultCode == Activity.RESULT_OK) {
			// Code 1 is the push switch chooser, whose first option (index 0) means on.
			if (requestCode == 1) {
				// Results that carry no selection extra are ignored.
				if (data.getExtras() != null && data.getExtras().containsKey(OptionChooserActivity.EXTRA_CUR_SEL)) {
					if (data.getExtras().getInt(OptionChooserActivity.EXTRA_CUR_SEL) == 0) {
						pingSwitchText.setText("开");
						pingEnabled = 1;

						// The time row is shown only while push is on.
						pingTimeLayout.setVisibility(View.VISIBLE);
					} else {
						pingEnabled = 0;
						pingSwitchText.setText("关");
						pingTimeLayout.setVisibility(View.GONE);
					}
				}
			} else if (requestCode == 2) {
				if (data.getExtras() != null && data.getExtras().containsKey(OptionChooserActivity.EXTRA_CUR_SEL)) {
					// Index 0 gives level 1, index 1 gives level 2, and any other index gives
					// level 3.
					if (data.getExtras().getInt(OptionChooserActivity.EXTRA_CUR_SEL) == 0) {

						recvMsgLevel = 1;
						recvMsgLevelText.setText("一级设置");
					} else if (data.getExtras().getInt(OptionChooserActivity.EXTRA_CUR_SEL) == 1) {

						recvMsgLevel = 2;
						recvMsgLevelText.setText("二级设置");
					} else {
						recvMsgLevel = 3;
						recvMsgLevelText.setText("三级设置");
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("消息设置");
		setRightTitleButtonText("确定");
		showRightTitleButton(true);
		findViewById(R.id.PushSwitchSetup).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] options;
				options = new String[] { "打开", "关闭" };
				Intent intent = new Intent(PushSetupActivity.this, OptionChooserActivity.class);
				intent.putExtra(OptionChooserActivity.EXTRA_OPTIONS, options);
				intent.putExtra(OptionChooserActivity.EXTRA_TITLE, "推送开关设置");
				// The index is the inverse of the flag: pingEnabled 1 preselects index 0, and 0
				// preselects index 1.
				intent.putExtra(OptionChooserActivity.EXTRA_CUR_SEL, pingEnabled == 1 ? 0 : 1);
				startActivityForResult(intent, 1);
			}
		});
		findViewById(R.id.chatMsgSwitchSetup).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] options;
				options = new String[] { "一级设置", "二级设置" };
				String[] options2 = new String[] { "允许接收所有人的所有消息", "只允许接收会员消息和非会员的前三句" };
				Intent intent = new Intent(PushSetupActivity.this, OptionChooserActivity.class);
				intent.putExtra(OptionChooserActivity.EXTRA_OPTIONS, options);
				intent.putExtra(OptionChooserActivity.EXTRA_OPTIONS2, options2);
				intent.putExtra(OptionChooserActivity.EXTRA_TITLE, "防骚扰设置");
				// A stored level of 2 preselects the second option, index 1.
				intent.putExtra(OptionChooserActivity.EXTRA_CUR_SEL, recvMsgLevel - 1);
				startActivityForResult(intent, 2);
			}
		});
		pingSwitchText = (TextView) findViewById(R.id.PushSwitchTextView);
		pingTimeLayout = findViewById(R.id.PushTimeSetup);
		pingTimeText = (TextView) findViewById(R.id.PushTimeTextView);
		recvMsgLevelText = (TextView) findViewById(R.id.chatMsgSwitchTextView);
		startPicker = (TimePicker) findViewById(R.id.PushStartPicker);
		// Both pickers start at 00:00; the listener and saveSettings read hours 0 and 0 as all
		// day.
		startPicker.setIs24HourView(true);
		startPicker.setCurrentHour(0);
		startPicker.setCurrentMinute(0);
		endPicker = (TimePicker) findViewById(R.id.PushEndPicker);
		endPicker.setIs24HourView(true);
		endPicker.setCurrentHour(0);
		endPicker.setCurrentMinute(0);
		TimePicker.OnTimeChangedListener listener = new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// both hours at zero means the whole day
				if (startPicker.getCurrentHour() == 0 && endPicker.getCurrentHour() == 0) {
					pingTimeText.setText("全天");
				} else {
					// A start of 8:30 and an end of 22:00 show as "08:30-22:00".
					pingTimeText.setText(String.format("%02d:%02d-%02d:%02d", startPicker.getCurrentHour(), startPicker.getCurrentMinute(),
							endPicker.getCurrentHour(), endPicker.getCurrentMinute()));
				}
			}
		};
		startPicker.setOnTimeChangedListener(listener);
		endPicker.setOnTimeChangedListener(listener);
		// With no cached settings the fields keep their defaults of 0 and the labels keep the
		// layout's text.
		SettingData settingData = PreferenceCacheHelper.getSettingData(this);
		if (settingData != null) {
			if (Short.valueOf("1").equals(settingData.getPings())) {
				pingSwitchText.setText("开");
				pingEnabled = 1;
				pingTimeLayout.setVisibility(View.VISIBLE);
			} else {
				pingEnabled = 0;
				pingSwitchText.setText("关");
				pingTimeLayout.setVisibility(View.GONE);
			}
			if (pingEnabled == 1) {
				try {
					// Only hours are stored, so minutes are reset to 0; a start of 8 and an end of
					// 22 show as "08:00-22:00".
					startPicker.setCurrentHour((int) settingData.getPingStart());
					startPicker.setCurrentMinute(0);
					endPicker.setCurrentHour((int) settingData.getPingEnd());
					endPicker.setCurrentMinute(0);
					pingTimeText.setText(String.format("%02d:%02d-%02d:%02d", settingData.getPingStart(), 0, settingData.getPingEnd(), 0));
				} catch (Exception e) {
				}

			} else {
				pingTimeText.setText("全天");
			}
			// -1 means no level was stored, and level 2 is then used.
			if (settingData.getRecvMsg() != -1) {
				recvMsgLevel = settingData.getRecvMsg();
				if (recvMsgLevel == 1) {
					recvMsgLevelText.setText("一级设置");
				} else if (recvMsgLevel == 2) {
					recvMsgLevelText.setText("二级设置");
				} else {
					recvMsgLevelText.setText("三级设置");
				}
			} else {
				recvMsgLevel = 2;
				recvMsgLevelText.setText("二级设置");

			}
		}
	}

	@Override
	protected void onLeftTitleButtonClicked(View v) {
		SettingData settingData = PreferenceCacheHelper.getSettingData(this);
		// The baseline level is the stored one, or 2 when -1 is stored, matching the default in
		// onCreate. Only the switch and the level are compared, so a change made only to the time
		// pickers does not open the dialog.
		if (settingData.getRecvMsg() != -1) {
			if (recvMsgLevel != settingData.getRecvMsg() || (pingEnabled != Integer.valueOf(settingData.getPings()).intValue())) {
				showUnsavedChangesDialog();
			} else {
				finish();
			}
		} else {
			if (recvMsgLevel != 2 || (pingEnabled != Integer.valueOf(settingData.getPings()).intValue())) {
				showUnsavedChangesDialog();
			} else {
				finish();
			}
		}

	}

	@Override
	protected void onRightTitleButtonClicked(View v) {
		saveSettings();
	}

	/**
	 * Saving goes through saveSettings, and both buttons finish the activity afterwards.
	 */
	private void showUnsavedChangesDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("还未保存，你是否需要保存");
		builder.setTitle("注意");
		builder.setPositiveButton("保存", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saveSettings();
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	private void saveSettings() {
		// Runs only when CommonUtil.isTaskFinished(saveTask) returns true; otherwise the tap does
		// nothing.
		if (CommonUtil.isTaskFinished(saveTask)) {
			// Only hours are sent and the picker minutes are ignored. A start of 8 and an end of
			// 22 send 8 and 22. A start of 22 and an end of 8 show the error toast. 0 and 0 send
			// null bounds.
			Integer start = startPicker.getCurrentHour();
			Integer end = endPicker.getCurrentHour();
			if (end > start) {
				// The switch value sent comes from the label text rather than from pingEnabled.
				saveTask = new SettingTask(PushSetupActivity.this, null, "开".equals(pingSwitchText.getText()) ? 1 : 0, start, end, recvMsgLevel,
						saveCallback);
				saveTask.executeN();
			} else if (end == 0 && start == 0) {
				// no time range: push all day
				saveTask = new SettingTask(PushSetupActivity.this, null, "开".equals(pingSwitchText.getText()) ? 1 : 0, null, null, recvMsgLevel,
						saveCallback);
				saveTask.executeN();
			} else {
				Toast.makeText(PushSetupActivity.this, "推送结束时间应当大于开始时间", Toast.LENGTH_SHORT).show();
			}

		}
	}

}
