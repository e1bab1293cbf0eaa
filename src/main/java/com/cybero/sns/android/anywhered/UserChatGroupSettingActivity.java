package com.cybero.sns.android.anywhered;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.AnywheredBaseActivity;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ErrorHandler;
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
	
	TaskCallback taskCallback=new TaskCallback(){

		@Override
		public void onTaskComplete(Object data, Exception e) {
			onSettingResult((SettingData) data, e);
		}
		
	};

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
	 * Applies the pings value from the server. "1" shows the mute switch checked, and any other
	 * value shows it unchecked; the model stores "1" or "0" to match. A null result or null pings
	 * goes to the error handler, and the switch then stays invisible.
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
				ErrorHandler.handleError(UserChatGroupSettingActivity.this, e);
			}
		} else {
			ErrorHandler.handleError(UserChatGroupSettingActivity.this, e);
		}
	}
	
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
		// A group id of 0 is treated as missing and closes the screen.
		if(intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID", 0)!=0)
			settingModel.groupId=intent.getIntExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_ID", 0);
		else
			finish();
		setTitle("群组设置");
		muteRow=(RelativeLayout) findViewById(R.id.sttings_setmute_row);
		clearRow=(RelativeLayout) findViewById(R.id.settings_clean_row);
		muteSwitch=(ImageView) findViewById(R.id.settings_setmute_switch);

		// The mute switch stays hidden until a settings result with pings arrives. The hidden row
		// and its button are never made visible here.
		muteSwitch.setVisibility(View.INVISIBLE);
		hiddenRow = (RelativeLayout) findViewById(R.id.settings_hidden_row);
		hiddenButton = (Button) findViewById(R.id.settings_hidden_button);
		hiddenRow.setVisibility(View.INVISIBLE);
		hiddenButton.setVisibility(View.INVISIBLE);
		muteRow.setOnClickListener(clickListener);
		clearRow.setOnClickListener(clickListener);
		muteSwitch.setOnClickListener(clickListener);
		
		GroupSettingModel model = this.settingModel;
		// A new pings request starts only if the previous one could be cancelled. Otherwise the
		// user is asked to wait.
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
	 /**
	  * Cancels both model tasks when the screen is destroyed.
	  */
	 @Override
     protected void onDestroy() {
             super.onDestroy();
             GroupSettingModel model = this.settingModel;
             GroupSettingModel.cancelTask(model.settingTask);
             GroupSettingModel.cancelTask(model.updatePingsTask);
     }
}
