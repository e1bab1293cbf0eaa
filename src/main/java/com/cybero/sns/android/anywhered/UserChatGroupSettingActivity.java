/*
 * Group settings screen with a mute switch and a clear-history row. onCreate reads the group id
 * and starts GroupSettingTask. Its result flows through taskCallback into onSettingResult, which
 * shows the switch and stores pings in the shared GroupSettingModel. GroupSettingClickListener
 * reads that model at click time to flip pings with SetMsgDisturbTask, and onDestroy passes both
 * stored tasks to cancelTask.
 */
package com.cybero.sns.android.anywhered;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.AnywheredBaseActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.SetMsgDisturbTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.rpc.ActionClient;
import com.hyphenate.chat.EMClient;
import com.ixvodex.hissian.params.GroupSettingParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.SettingData;

/**
 * 群组设置
 * 
 *
 */
public class UserChatGroupSettingActivity extends AnywheredBaseActivity{
	static final boolean debug=AppConfig.DEBUG;
	
	GroupSettingModel settingModel;
	ProgressDialog progressDialog;

	RelativeLayout muteRow;
	RelativeLayout clearRow;
	ImageView muteSwitch;
	private RelativeLayout hiddenRow;
	private Button hiddenButton;
	
	/**
	 * The type code is ignored and data is cast to SettingData, so a caller reporting any other
	 * result type would fail the cast.
	 */
	TaskCallback taskCallback=new TaskCallback(){

		@Override
		public void onResult(int type, Object data, Exception e) {
			onSettingResult((SettingData) data, e);
		}
		
	};

	/**
	 * ProgressDialog.show already displays the dialog. It is made cancelable so the back key can
	 * close it, while the request itself keeps running.
	 */
	void showProgressDialog(String message) {
		progressDialog = null;
		progressDialog = ProgressDialog.show(this, null, message);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Pings is shown and stored only when both data and its pings are present. Otherwise the error
	 * is toasted, and e may be null when the server answered without pings. Example: pings "1"
	 * gives the checked icon and model pings "1"; any other value gives the normal icon and "0".
	 */
	public final void onSettingResult(SettingData data,Exception e){
		if (data != null) {
			if (data.getPings()!= null) {
               muteSwitch.setVisibility(View.VISIBLE);
               if(data.getPings().equals("1")){
                  muteSwitch.setImageResource(R.drawable.ic_cb_checked);
                  settingModel.pings="1";
                  }else{
                  muteSwitch.setImageResource(R.drawable.ic_cb_normal);
                  settingModel.pings="0";
                  }
			} else {
				ErrorToaster.showToast(UserChatGroupSettingActivity.this, e);
			}
		} else {
			ErrorToaster.showToast(UserChatGroupSettingActivity.this, e);
		}
	}
	
	/**
	 * Created during field initialisation, before onCreate, but it reads settingModel only when a
	 * click arrives.
	 */
	View.OnClickListener clickListener=new GroupSettingClickListener(this);
	
	@Override
	protected View inflateLayout() {
		View inflate = mInflater.inflate(R.layout.nuim_settings_group_setting, null);
		return inflate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.settingModel=new GroupSettingModel(this);

		Intent intent=getIntent();
		// A missing or zero group id calls finish(), which does not return, so the rest of
		// onCreate still runs with groupId left at 0.
		if(intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID", 0)!=0)
			settingModel.groupId=intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID", 0);
		else
			finish();
		setTitle("群组设置");
		muteRow=(RelativeLayout) findViewById(R.id.sttings_setmute_row);
		clearRow=(RelativeLayout) findViewById(R.id.settings_clean_row);
		muteSwitch=(ImageView) findViewById(R.id.settings_setmute_switch);

		// Kept invisible until onSettingResult has a pings value to show.
		muteSwitch.setVisibility(View.INVISIBLE);
		hiddenRow = (RelativeLayout) findViewById(R.id.settings_hidden_row);
		hiddenButton = (Button) findViewById(R.id.settings_hidden_button);
		hiddenRow.setVisibility(View.INVISIBLE);
		hiddenButton.setVisibility(View.INVISIBLE);
		muteRow.setOnClickListener(clickListener);
		clearRow.setOnClickListener(clickListener);
		muteSwitch.setOnClickListener(clickListener);
		
		GroupSettingModel model = this.settingModel;
		// Only one settings load may run. On a new model updatePingsTask is null, which cancelTask
		// treats as nothing running.
		if (!GroupSettingModel.cancelTask(model.updatePingsTask)) {
			if (debug) {
				Log.d("UserGroupSettingActivity", "can not cancle mUpdataPingsTask");
			}
			Toast.makeText(model.activity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
		} else {
			model.updatePingsTask = new GroupSettingTask(model.activity, model.groupId);
			model.updatePingsTask.executeN(new Void[0]);
		}
	}
	 @Override
     protected void onDestroy() {
             super.onDestroy();
             // Both stored requests go through cancelTask; the returned booleans are ignored.
             GroupSettingModel model = this.settingModel;
             GroupSettingModel.cancelTask(model.settingTask);
             GroupSettingModel.cancelTask(model.updatePingsTask);
     }

	/**
	 * The screen's group id and pings value ("1" muted, "0" not) and its two requests: the
	 * settings load (updatePingsTask) and the mute switch (settingTask).
	 */
	static class GroupSettingModel {
		final UserChatGroupSettingActivity activity;
		int groupId;
		/**
		 * Null until the settings load succeeds; the click listener ignores mute taps while it is
		 * null.
		 */
		String pings;
		GroupSettingTask updatePingsTask;
		/**
		 * Holds the latest SetMsgDisturbTask, so a second tap can be refused while it runs.
		 */
		AsyncTask settingTask;

		GroupSettingModel(UserChatGroupSettingActivity activity) {
			this.activity = activity;
		}

		/** True when no request is left running: none, finished, or cancelled now. */
		static boolean cancelTask(AsyncTask task) {
			return CommonUtil.isTaskFinished(task);
		}
	}

	/** Loads the settings holding pings and hands them to the activity's taskCallback (code 11). */
	static class GroupSettingTask extends BaseTask<Void, Void, SettingData> {
		private final UserChatGroupSettingActivity mActivity;
		private Exception mError;

		/** The pings value is a user setting, so groupId selects nothing on the server. */
		GroupSettingTask(UserChatGroupSettingActivity activity, int groupId) {
			mActivity = activity;
		}

		@Override
		protected SettingData doInBackground(Void... params) {
			try {
				return ActionClient.getInstance().getBlackSettingAction().getSetting();
			} catch (Exception e) {
				// A failure is kept and null is returned, so onSettingResult toasts this error.
				mError = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(SettingData result) {
			try {
				// Type 11 is passed, but taskCallback ignores it. Exceptions from the callback,
				// such as from view updates, are printed rather than thrown out of onPostExecute.
				mActivity.taskCallback.onResult(11, result, mError);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The mute row and switch set the group's message-disturb flag; the clean row deletes the
	 * group's local chat history.
	 */
	static class GroupSettingClickListener implements View.OnClickListener {
		private final UserChatGroupSettingActivity mActivity;

		GroupSettingClickListener(UserChatGroupSettingActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			final GroupSettingModel model = mActivity.settingModel;
			if (v == mActivity.muteRow || v == mActivity.muteSwitch) {
				if (model.pings == null) {
					return;
				}
				if (!GroupSettingModel.cancelTask(model.settingTask)) {
					Toast.makeText(mActivity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Flips the value: "1" becomes "0", and "0" or any other value becomes "1". The
				// flag is sent as that integer.
				final String newPings = "1".equals(model.pings) ? "0" : "1";
				GroupSettingParam param = new GroupSettingParam();
				param.setGroupId(model.groupId);
				param.setMsgDistrub(Integer.valueOf(newPings));
				mActivity.showProgressDialog("正在设置");
				SetMsgDisturbTask task = new SetMsgDisturbTask(param, new TaskCallback() {
					@Override
					public void onResult(int type, Object result, Exception e) {
						mActivity.dismissProgressDialog();
						BaseData data = (BaseData) result;
						if (data != null && data.isSuccess()) {
							// The model and icon change only after the server reports success, so
							// a failed request leaves the switch as it was.
							model.pings = newPings;
							mActivity.muteSwitch.setImageResource("1".equals(newPings) ? R.drawable.ic_cb_checked
									: R.drawable.ic_cb_normal);
						} else {
							ErrorToaster.showToast(mActivity, e);
						}
					}
				});
				model.settingTask = task;
				task.executeN(new Void[0]);
			} else if (v == mActivity.clearRow) {
				// The conversation is keyed by the group id as a string, and true asks Hyphenate
				// to delete its messages as well. The toast is shown whatever the call returns.
				EMClient.getInstance().chatManager().deleteConversation(String.valueOf(model.groupId), true);
				Toast.makeText(mActivity, "已清空聊天记录", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
