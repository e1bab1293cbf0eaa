/*
 * Takes the verification code for binding a phone or email account, reading ACCOUNT, ISPHONE and
 * PASSWD from the host activity's intent. Modes 3 and 4 send the code through VerifyAccountTask.
 * Modes 1 and 2 send it through BindAccountTask, together with the call-switch choice and the
 * password. The resend button asks GetVerifyCodeTask for a fresh code at most once per 30 seconds.
 * All three tasks report to one shared callback that branches on the result type: type 63 caches
 * the bind and the call switch, type 27 only shows a toast, and both 63 and 76 set result 1 on the
 * activity and finish.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.BindAccountTask;
import com.cybero.sns.android.anywhered.tasks.GetVerifyCodeTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.VerifyAccountTask;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.SettingData;

public class BindCodeFragment extends BaseFragment {

	private TextView tipText,allowOpenText;
	private EditText passwordEditText;
	private Button nextButton,resendButton;
	private String account;
	/**
	 * Stays null unless the intent carries PASSWD; it is passed unchanged to BindAccountTask.
	 */
	private String passwd = null;
	// 1 and 3 are phone modes, 2 and 4 are email modes
	private int isPhone = -1;
	private CodeHelper codeHelper;
	private Handler handler;
	/**
	 * canSubmit blocks repeat taps in modes 1 and 2 for 3 seconds. canResend starts false and is
	 * first set 30 seconds after the view is created.
	 */
	private boolean canSubmit = true,canResend;
	private ImageView allowOpenImage;
	/**
	 * 1 while the checkbox is checked and 0 when it is not; it starts at 1 and is only sent to the
	 * server in modes 1 and 2.
	 */
	private Integer allowOpen;
	@Override
	public void inflateLayout() {
		addContentView(R.layout.register_bindphone_activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}

	/**
	 * Also reopens the submit gate after the base finish runs.
	 */
	@Override
	protected void finish() {
		super.finish();
		canSubmit = true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Intent intent = getActivity().getIntent();
		// ACCOUNT must be present and non-null; without it the fragment finishes.
		if(intent.getExtras().containsKey("ACCOUNT")&&intent.getStringExtra("ACCOUNT")!= null){
			account = intent.getStringExtra("ACCOUNT");
		}else{
			finish();
		}

		// ISPHONE may come as an int or as a string. For a string extra, getIntExtra yields the -1
		// default, so a string such as "3" is then parsed to 3.
		if(intent.getExtras().containsKey("ISPHONE")){
			isPhone = intent.getIntExtra("ISPHONE", -1);
			if(isPhone == -1&&!TextUtils.isEmpty(intent.getStringExtra("ISPHONE"))){
				isPhone = Integer.parseInt(intent.getStringExtra("ISPHONE"));
			}
		}else{
			finish();
		}
		if(intent.getExtras().containsKey("PASSWD")&&intent.getStringExtra("PASSWD") != null){
			passwd = intent.getStringExtra("PASSWD");
		}
		codeHelper = new CodeHelper();
		// Opens resend 30 seconds after the view is created; until then the resend button only
		// shows a toast.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				canResend = true;
			}
		}, 30000);
		tipText  = (TextView) view.findViewById(R.id.loginPassWdTip1EditText);
		passwordEditText = (EditText) view.findViewById(R.id.loginPassWdEditText);
		nextButton = (Button) view.findViewById(R.id.nextStepButton);
		resendButton = (Button) view.findViewById(R.id.doAginButton);

		allowOpenImage = (ImageView) view.findViewById(R.id.allowOpenImage);
		allowOpenText = (TextView)view.findViewById(R.id.allowOpenText);
		allowOpen = 1;
		// The label text depends on the sex cached in the user data; an empty value takes the else
		// branch.
		String sex = PreferenceCacheHelper.getUserData(getActivity()).getSex();
		if(!TextUtils.isEmpty(sex)&&sex.equals("女")){
			allowOpenText.setText("开启接电话赚钱功能");
		}else {
			allowOpenText.setText("开启接电话与美女激情热聊");
		}
		allowOpenImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between 1 and 0 and swaps the checkbox image to match.
				if(allowOpen == 1){
					allowOpenImage.setImageResource(R.drawable.pink_chenkbox_uncheck);
					allowOpen = 0;
				}else {
					allowOpenImage.setImageResource(R.drawable.pink_chenkbox_checked);
					allowOpen = 1;
				}
			}
		});
		// Modes 1 and 3 get the SMS prompt; every other value, including -1, gets the email
		// prompt.
		if(isPhone == 1||isPhone == 3){
			tipText.setText("请输入通过短信收到的验证码");
		}else {
			tipText.setText("请输入通过邮箱收到的验证码");
		}

		passwordEditText.setHint("请输入验证码");
		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the gate and schedules its reopening before sending, so taps in the next
				// 30 seconds only show a toast.
				if(canResend){
					canResend = false;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							canResend = true;
						}
					}, 30000);
					codeHelper.sendCode(isPhone);
				}else {
					Toast.makeText(getActivity(), "30秒之后才能再次获取验证码", Toast.LENGTH_SHORT).show();
				}

			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = passwordEditText.getText().toString();
				if(text==null){
					return ;
				}
				// Modes 3 and 4 submit straight away, limited only by CodeHelper.canStart. Modes 1
				// and 2 must also pass the 3-second canSubmit gate. Any other mode does nothing.
				if(isPhone == 3||isPhone == 4){
					codeHelper.submitCode(text);
				}else if(isPhone == 1||isPhone == 2){
					if(canSubmit){
						codeHelper.verifyCode(text, allowOpen);
						canSubmit = false;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								canSubmit = true;
							}
						}, 3000);
					}
				}
			}
		});
	}

	/**
	 * Stores the bind in the cached phone or email record and sets its third element to "1". Modes
	 * 3 and 4 update the existing record in place. Modes 1 and 2 write a new record of account,
	 * result and "1", where result is the id string from the type-63 callback.
	 */
	public void saveBindResult(String result){

		if(isPhone == 4){
			String[] bindEmail = PreferenceCacheHelper.getEmail(getActivity());
			bindEmail[2] = "1";
			PreferenceCacheHelper.setEmail(getActivity(), bindEmail);
		}else if(isPhone == 3){
			String[] bindphone = PreferenceCacheHelper.getPhone(getActivity());
			bindphone[2] = "1";
			PreferenceCacheHelper.setPhone(getActivity(), bindphone);
		}else if(isPhone == 1){
			String[] accountInfo = {account,result,"1"};
			PreferenceCacheHelper.setPhone(getActivity(), accountInfo);
		}else if(isPhone == 2){
			String[] emailInfo = {account,result,"1"};
			PreferenceCacheHelper.setEmail(getActivity(), emailInfo);
		}

	}
	/**
	 * Holds the last task of each kind, so a new request can check the previous one before
	 * replacing it.
	 */
	public class CodeHelper{
		private GetVerifyCodeTask sendTask;
		private BindAccountTask verifyTask;
		private VerifyAccountTask submitTask;

		public void sendCode(int type){
			if(!canStart(sendTask)){
				Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
			}else{
				sendTask = new GetVerifyCodeTask(getActivity(), resultCallback, account, 5);
				sendTask.executeN();
			}
		}

		public void submitCode(String code){
			if(!canStart(submitTask)){
				Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
			}else{
				submitTask = new VerifyAccountTask(getActivity(), code, isPhone, resultCallback);
				submitTask.executeN();
			}
		}

		public void verifyCode(String verifyCode,Integer allowOpen){
			if(!canStart(verifyTask)){
				Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
			}else{
				verifyTask = new BindAccountTask(getActivity(),account,verifyCode,allowOpen,passwd, resultCallback);
				verifyTask.executeN();
			}
		}
		/**
		 * True when there is no earlier task, when it has finished, or when it is or becomes
		 * cancelled. Because cancel(true) runs inside the check, a still-running task is cancelled
		 * as a side effect. The toast shows only when that cancel returns false and the task is
		 * not cancelled.
		 */
		public boolean canStart(BaseTask task) {
			return task == null || task.getStatus() == AsyncTask.Status.FINISHED
					|| task.cancel(true) || task.isCancelled();
		}

	}
	private TaskCallback resultCallback = new TaskCallback() {

		@Override
		public void onResult(int type, Object result, Exception exception)
				throws Exception {
			// Type 63: the same result object is cast to both BaseData and SettingData, so it must
			// be an instance of both. The bind is saved before the error code is looked at, so it
			// is cached even on 601.
			if(type == 63){
				BaseData data = (BaseData) result;
				saveBindResult(data.getId().toString());
				// Errcode 601 shows the server's description and sets the cached phone state to
				// -1; any other or null code sets it to 0. BindPointsFragment reads this state: -1
				// offers binding again and 0 offers claiming points.
				if(data.getErrcode()!=null&&data.getErrcode() == 601){
					if(!TextUtils.isEmpty(data.getDesc())){
						Toast.makeText(getActivity(), data.getDesc(),Toast.LENGTH_SHORT).show();
					}
					PreferenceCacheHelper.setUserPhoneState(getActivity(), -1);
				}else {
					PreferenceCacheHelper.setUserPhoneState(getActivity(), 0);
				}
				SettingData settingData = (SettingData)result;
				SettingData dataSetting =PreferenceCacheHelper.getSettingData(getActivity());
				// Only the call switch is merged into the cached settings, and only when the
				// server sent one. The merged settings are then passed to Anywhered.setSilentTime.
				if(settingData.getSwitchCall()!=null){
					dataSetting.setSwitchCall(settingData.getSwitchCall());
					PreferenceCacheHelper.setSettingInfo(getActivity(), dataSetting);
					Anywhered.setSilentTime(dataSetting);
				}
				Intent intent = new Intent();
				getActivity().setResult(1, intent);
				finish();
			}else if(type == 27){
				// Type 27 is the resend outcome and changes no state. A null or empty result, or
				// any value other than "success", shows a failure toast that uses the server
				// description when one is present. A null data object shows nothing.
				BaseData data = (BaseData) result;
				if(data!=null){
					if(data.getResult() == null||"".equals(data.getResult())){
						if(data.getDesc()!=null){
							Toast.makeText(getActivity(), data.getDesc()+"30秒之后才能再次获取验证码",Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(getActivity(), "发送失败.30秒之后才能再次获取验证码",Toast.LENGTH_SHORT).show();
						}
					}else {
						if("success".equals(data.getResult())){
							Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT).show();
						}else {
							if(data.getDesc()!=null){
								Toast.makeText(getActivity(), data.getDesc()+"30秒之后才能再次获取验证码",Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(getActivity(), "发送失败.30秒之后才能再次获取验证码",Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}else if(type == 76){
				// Type 76 finishes with result 1 without caching anything.
				getActivity().setResult(1);
				finish();
			}
		}

	};
}
