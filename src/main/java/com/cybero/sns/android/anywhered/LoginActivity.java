/*
 * Provides the login screen: it restores the last saved account and password, enables the login
 * button only when both fields hold text, and runs a LoginTask2 whose result arrives in
 * loginCallback. On success it starts the friends task and either opens the main screen or first
 * offers an optional update; on failure the server's error code picks a dialog, a toast or a
 * forced-update prompt. A running task is cancelled and handed over on configuration change, and
 * onCreate starts a fresh one with the restored input. The handler and inputMethodManager are
 * created in onCreate and are used by the dialog callbacks to refocus a field and reopen the
 * keyboard.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.CustomizedTitleActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.LoginTask2;
import com.cybero.sns.android.anywhered.util.LoginHelper;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.SimpleTextWatcher;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.UpdateDownloader;
import com.cybero.sns.android.anywhered.wxapi.Constants;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.LoginData;
import com.ixvodex.hissian.result.Pair;
import com.easemob.chatchange.widget.CustomDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends CustomizedTitleActivity{

	/** Debug. */
	public static final boolean debug = LogHelper.logEnabled;

	/** Handler. */
	private Handler handler;

	/** LoginTask. */
	private LoginTask2 loginTask;

	/** 账号输入框. */
	private EditText accountInput;

	/** 密码输入框. */
	private EditText passwordInput;

	/** 记住密码. */
	private boolean rememberPassword = true;

	/** Clear icon for account Input. */
	private ImageView accountClearIcon;

	/** Clear icon for password Input. */
	private ImageView passwordClearIcon;

	/**
	 * WeChat API handle, created once in onCreate with the app id from Constants; it is public so
	 * other code can reach it through this activity.
	 */
	public IWXAPI wxApi;

	/**
	 * 获取当前登录对话框点击事件.
	 */
	DialogHelper.ButtonCallback dialogListener = new DialogHelper.ButtonCallback() {

		// "重新输入" (re-enter): after 200 ms, focuses the account field, puts the cursor at the end
		// of any text and asks for the soft keyboard.
		@Override
		public void onButton1Clicked() {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					accountInput.requestFocus();
					InputMethodManager imm = (InputMethodManager) accountInput
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					// Only a non-empty field gets the cursor moved to its end;
					// setSelection(length) is the position just past the last character.
					String t = accountInput.getText().toString();
					if (!TextUtils.isEmpty(t)) {
						accountInput.setSelection(t.length());
						imm.showSoftInput(accountInput, t.length());
					} else {
						imm.showSoftInput(accountInput, 0);
					}
				}
			}, 200);

		}

		// The second button leaves login and opens registration through LoginHelper.
		@Override
		public void onButton2Clicked() {
			LoginHelper.openRegister(LoginActivity.this);
		}
	};

	/**
	 * 登录回调.
	 */
	private TaskCallback loginCallback = new TaskCallback() {

		// Only results tagged with task id 22 are handled. The result is a Pair whose first
		// element is the BaseData status and whose second is the LoginData payload. Any exception
		// thrown while handling is caught and printed, so a bad result never crashes the activity.
		@Override
		public void onResult(int taskId, Object result, Exception exception) {
			try{
				if(taskId==22 ){
					Pair data = (Pair) result;
					BaseData data1 = data != null ? (BaseData) data.first : null;
					if (data1!=null) {
						final LoginData loginData = (LoginData)data.second;
						if (data1.isSuccess() ) {
							// Index 2 of the stored account array is passed to login3 together
							// with the cached user id.
							String p[] = PreferenceCacheHelper.getAccount(LoginActivity.this);
							String userId = PreferenceCacheHelper.getUserData(LoginActivity.this).getId() + "";
							LoginHelper.login3(LoginActivity.this, userId, p[2]);
							Anywhered.refreshTop = 0;
							Anywhered app = ((Anywhered)getApplication());
							Toast.makeText(LoginActivity.this, "‘" + Anywhered.APP_NAME + "'" + " 欢迎你的到来", Toast.LENGTH_SHORT).show();
							app.startFriendsTask();
							
							if (loginData != null) {
								//版本更新
								if(loginData.getAppUpdateData()!=null && loginData.getAppUpdateData().getUpdateType().intValue()==2){//建议更新
									DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Both buttons lead to the main screen. Only "确认"
											// (confirm) first queues the download through the
											// system download manager.
											switch (which) {
											case DialogInterface.BUTTON_NEGATIVE:
												startMainActivity();
												break;
											case DialogInterface.BUTTON_POSITIVE:
												CommonUtil.downloadWithManager(Anywhered.instance, loginData.getAppUpdateData().getUpdateUrl());
												startMainActivity();
												break;
									
											}
											dialog.dismiss();	
										}
									};							
														
									CustomDialog.Builder builder = new CustomDialog.Builder(LoginActivity.this);
									builder.setContentView(LayoutInflater.from(LoginActivity.this).inflate(
											R.layout.update_dialog_menu_view, null));
									builder.setMessage(loginData.getAppUpdateData().getUpdateContext());
									builder.setTitle("建议升级");
									builder.setVersion(loginData.getAppUpdateData().getAppNewVersion());
									builder.setFileSize(loginData.getAppUpdateData().getAppSize());
									builder.setPositiveButton("确认", positiveListener);
									builder.setNegativeButton("取消", positiveListener);
									builder.create().show();
								}else{//进入主页面
									startMainActivity();	
								}
								
							}else{//进入主页面
								startMainActivity();
							}
						} else if ("failure".equalsIgnoreCase(data1.getResult())) {
							if (data1.getErrcode() != null) {
								if (Integer.valueOf(301).equals(data1.getErrcode())) {

									// Code 301 offers "重新输入" (re-enter) or "注册新帐号" (register)
									// through dialogListener.
									DialogHelper.showConfirmDialog(LoginActivity.this, "注意", data1.getDesc(),-1, "重新输入", "注册新帐号", dialogListener);

								} else if (Integer.valueOf(302).equals(data1.getErrcode())) {
									showErrorDialog(data1);

								} else if (Integer.valueOf(501).equals(data1.getErrcode())) {
									DialogHelper.showNonOfficialVersionWarning(LoginActivity.this);
								} else if (Integer.valueOf(502).equals(data1.getErrcode())) {
									// Code 502 toasts the server text, or "无效用户" (invalid user)
									// when that text is empty.
									Toast.makeText(LoginActivity.this, TextUtils.isEmpty(data1.getDesc()) ? "无效用户" : data1.getDesc(), Toast.LENGTH_SHORT).show();
								} else if (Integer.valueOf(504).equals(data1.getErrcode())) {
									// Codes 504 and 505 behave the same: store the returned id as
									// the declaration user, then show the declaration dialog.
									PreferenceCacheHelper.setDeclarationUserId(LoginActivity.this, data1.getId());
									DialogHelper.showDeclarationDialog(LoginActivity.this, data1.getDesc());
								} else if (Integer.valueOf(505).equals(data1.getErrcode())) {
									PreferenceCacheHelper.setDeclarationUserId(LoginActivity.this, data1.getId());
									DialogHelper.showDeclarationDialog(LoginActivity.this, data1.getDesc());
								
								} else if (Integer.valueOf(510).equals(data1.getErrcode())
										&& loginData.getAppUpdateData()!=null
										&& loginData.getAppUpdateData().getUpdateType().intValue()==1) {//强制升级
									// Code 510 with update type 1 is the forced upgrade. Neither
									// button opens the main screen, so the user stays on login;
									// only "确认" starts the download through UpdateDownloader.
									DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
											case DialogInterface.BUTTON_NEGATIVE:
												break;
											case DialogInterface.BUTTON_POSITIVE:
												UpdateDownloader.getInstance(LoginActivity.this).download(loginData.getAppUpdateData().getUpdateUrl());
												break;
									
											}
											dialog.dismiss();	
										}
									};							
														
									CustomDialog.Builder builder = new CustomDialog.Builder(LoginActivity.this);
									builder.setContentView(LayoutInflater.from(LoginActivity.this).inflate(
											R.layout.update_dialog_menu_view, null));
									builder.setMessage(loginData.getAppUpdateData().getUpdateContext());
									builder.setTitle("强制升级");
									builder.setVersion(loginData.getAppUpdateData().getAppNewVersion());
									builder.setFileSize(loginData.getAppUpdateData().getAppSize());
									builder.setPositiveButton("确认", positiveListener);
									builder.setNegativeButton("取消", positiveListener);
									builder.create().show();
		
								}
							} else {
								ErrorToaster.showToast(LoginActivity.this, exception);
							}
						}
					} else {
						// A missing status, whether from a null Pair or a null first element, is
						// reported as an error toast built from the exception.
						ErrorToaster.showToast(LoginActivity.this, exception);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	};

	/**
	 *	有对话框提示的错误. 
	 */
	private void showErrorDialog(BaseData d) {
		// Shown for error code 302. "重新输入" (re-enter) refocuses the password field after 200 ms;
		// "找回密码" (find password) opens password recovery.
		new CustomDialog.Builder(LoginActivity.this).setTitle("提示").setMessage(d.getDesc()).setPositiveButton("重新输入", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						passwordInput.requestFocus();
						String t = passwordInput.getText().toString();
						if (!TextUtils.isEmpty(t)) {
							passwordInput.setSelection(t.length());
							inputMethodManager.showSoftInput(passwordInput, t.length());
						}else{
							inputMethodManager.showSoftInput(passwordInput, 0);
						}
					}
				}, 200);
				dialog.dismiss();

			}
		}).setNegativeButton("找回密码", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				findPassword();
				dialog.dismiss();
			}

		}).create().show();
	}

	private void findPassword() {
		// Opens FindBackWdActivity and passes 2 as its start argument.
		FindBackWdActivity.start(LoginActivity.this, 2);
	}

	/** inputMethodManager. */
	InputMethodManager inputMethodManager;

	@Override
	protected View inflateLayout() {
		return mInflater.inflate(R.layout.login_activity, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initViews must run before the retry below, because the retry reads
		// the account and password fields it fills in.
		super.onCreate(savedInstanceState);
		setTitle("登录");
		handler = new Handler();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 初始化UI
		initViews();

		MobclickAgent.onEvent(this, "show_login_activity", Anywhered.MCHANNEL);

		// Get a reference to the last loginTask, retained across configuration changes.
		loginTask = (LoginTask2) getLastCustomNonConfigurationInstance();
		// A previously cancelled loginTask is started again with the current input.
		if (loginTask != null && loginTask.isCancelled()) {
			if (debug) {
				Log.d("LoginActivity",
						"LoginTask previously cancelled, trying again.");
			}
			String account = accountInput.getText().toString();
			String password = passwordInput.getText().toString();

			loginTask = new LoginTask2(this,
					loginCallback, account, password,
					"0", rememberPassword);
			loginTask.executeN();
            
		}
		//创建微信登录实例
		if(wxApi==null){			
			wxApi = WXAPIFactory.createWXAPI(LoginActivity.this, Constants.WEIXIN_APP_ID, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
	}

	/**
	 * 隐藏键盘.
	 */
	private void hideKeyboard() {
		// Does nothing when no view has focus. Otherwise it hides the keyboard for the focused
		// view and for both input fields.
		View view = getCurrentFocus();
		if (inputMethodManager != null && view!=null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			inputMethodManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
			inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
		}
	}

	/** 初始化UI. */
	private void initViews() {
		final Button loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//启动登录任务
				String account = accountInput.getText().toString();
				String password = passwordInput.getText().toString();
				// The "0" argument and rememberPassword are the same values the retry in onCreate
				// passes. rememberPassword is never changed in this class, so it stays true.
				loginTask = new LoginTask2(LoginActivity.this, loginCallback, account, password, "0", rememberPassword);
				loginTask.executeN();
				
			}
		});
		
		
		
		TextView findPasswordButton = (TextView) findViewById(R.id.tv_find_password);
		findPasswordButton.setOnClickListener(new View.OnClickListener() {

			
			
			@Override
			public void onClick(View v) {
				findPassword();
			}
		});

		accountInput = (EditText) findViewById(R.id.edit_account);

		passwordInput = (EditText) findViewById(R.id.edit_password);

		accountInput.setHint("请输入手机号码/" + Anywhered.APP_NAME + "号");
		accountInput.requestFocus();
		String account = accountInput.getText().toString();
		if (!TextUtils.isEmpty(account)) {
			// Runs before the saved account is restored below, so the field is normally still
			// empty here.
			accountInput.setSelection(account.length() - 1);
		}

		findViewById(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(LoginActivity.this, FeedBackActivity.class);
				startActivity(i);
				
			}
		});

		accountClearIcon = (ImageView) findViewById(R.id.img_account_clear);
		passwordClearIcon = (ImageView) findViewById(R.id.img_password_clear);
		// Register for the clearIcon.
		accountClearIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				accountInput.getEditableText().clear();
				accountClearIcon.setVisibility(View.GONE);

			}
		});

		passwordClearIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordInput.getEditableText().clear();
				passwordClearIcon.setVisibility(View.GONE);
			}
		});

		// Leaving the account field always hides its clear icon. Gaining focus shows the icon only
		// if the field has text. The login button state is recomputed here too; the password focus
		// listener does not do that.
		accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v == accountInput && hasFocus) {
					String t = accountInput.getText().toString();
					if (!TextUtils.isEmpty(t)) {
						accountClearIcon.setVisibility(View.VISIBLE);
					} else {
						accountClearIcon.setVisibility(View.GONE);
					}
				} else {
					accountClearIcon.setVisibility(View.GONE);
				}

				loginButton.setEnabled(isAccountFilled() && isPasswordFilled()? true: false);
			}
		});

		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v == passwordInput && hasFocus) {
					String t = passwordInput.getText().toString();
					if (!TextUtils.isEmpty(t)) {
						passwordClearIcon.setVisibility(View.VISIBLE);
					} else {
						passwordClearIcon.setVisibility(View.GONE);
					}

				} else {
					passwordClearIcon.setVisibility(View.GONE);
				}
			}
		});

		// Keeps the clear icon in step with the text and re-enables the login button only when
		// both fields are non-empty.
		SimpleTextWatcher accountTextWatcher = new SimpleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String t = accountInput.getText().toString();
				if (!TextUtils.isEmpty(t)) {

					if (accountClearIcon.getVisibility() != View.VISIBLE) {
						accountClearIcon.setVisibility(View.VISIBLE);
					}
				} else {
					accountClearIcon.setVisibility(View.GONE);
				}

				loginButton.setEnabled(isAccountFilled() && isPasswordFilled()? true: false);
			}

		};

		SimpleTextWatcher passwordTextWatcher = new SimpleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String t = passwordInput.getText().toString();
				if (!TextUtils.isEmpty(t)) {
					if (passwordClearIcon.getVisibility() != View.VISIBLE) {
						passwordClearIcon.setVisibility(View.VISIBLE);
					}
				} else {
					passwordClearIcon.setVisibility(View.GONE);
				}

				loginButton.setEnabled(isAccountFilled() && isPasswordFilled()? true: false);
			}

		};

		// 恢复上次的账号密码
		String[] lastAccount = PreferenceCacheHelper.getAccount(LoginActivity.this);
		// The saved account is restored only when both the account and the password are non-empty.
		// The password is filled in only while rememberPassword is set.
		if (lastAccount != null && !TextUtils.isEmpty(lastAccount[0]) && !TextUtils.isEmpty(lastAccount[1])) {
			accountInput.setText(lastAccount[0]);
			if (lastAccount[1] != null&& rememberPassword) {
				passwordInput.setText(lastAccount[1]);
			}
		}

		// The watchers are added after the restore, so setting the saved text does not fire them;
		// the enabled state is set once by the check below.
		accountInput.addTextChangedListener(accountTextWatcher);
		passwordInput.addTextChangedListener(passwordTextWatcher);

		loginButton.setFocusable(true);
		loginButton.requestFocus();
		
		// This initial check trims the text, so whitespace-only input starts with the button
		// disabled. The watchers later test without trimming.
		if(TextUtils.isEmpty(accountInput.getText().toString().trim()) || TextUtils.isEmpty(passwordInput.getText().toString().trim()))
		{
			loginButton.setEnabled(false);
		}
		
	}

	/**
	 * Validate Account.
	 * 
	 * @return true if account can be accepted
	 */
	private boolean isAccountFilled() {
		return !TextUtils.isEmpty(accountInput.getText().toString());
	}

	/**
	 * Validate Password.
	 * 
	 * @return true if pwd can be accepted
	 */
	private boolean isPasswordFilled() {
		return !TextUtils.isEmpty(passwordInput.getText().toString());

	}

	public void startMainActivity() {
		Intent i = new Intent(this, SlidingFragmentActivity.class);
		// CLEAR_TOP plus finish() removes the login screen from the back stack, so Back from the
		// main screen does not return here.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}


	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Called on configuration change. It cancels any running task and returns it, and onCreate
		// of the new instance then restarts it.
		if (debug) {
			Log.d("LoginActivity",
					"onRetainNonConfigurationInstance()");
		}
		
		if(loginTask!=null){
			loginTask.cancel(true);
		}
		
		return loginTask;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that no child view consumed hides the keyboard for the focused view, when
		// that view is attached to a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
