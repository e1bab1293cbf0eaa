/*
 * Lets the user set a login password in one of two modes taken from the host activity's intent:
 * mode 1 keeps the cached old password in the first field and takes a new one in the second, while
 * mode 0 takes the new password twice. A text watcher recomputes three validity flags and caches
 * the new password after every edit. The next button checks those flags in order and, once all
 * pass, hands off to the requester, which runs a ChangePassWdTask. The result callback saves that
 * the user now has a password, opens another activity and finishes.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.ModifyUserBindWeiboActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.ChangePassWdTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.UserData;

/**
 * 重设密码的Fragment
 */
public class ChangePasswordFragment2 extends BaseFragment{
	
	/**
	 * Mirrors the shared logging switch and gates the debug output in cancelTask.
	 */
	public static final boolean DEBUG = LogHelper.logEnabled;
	
	/** 旧密码输入框 */
	private EditText oldPasswordEdit;
	
	private TextView oldPasswordTip; //提示文字
	
	/** 新密码输入框 */
	private EditText newPasswordEdit;
	
	/** 查看登陆密码 */
	private ImageView passwordToggleImage;
	/** 暂时查看密码 */
	private TextView passwordToggleText;
	
	/** 下一步按钮 */
	private Button nextButton;
	
	/**
	 * Created in onViewCreated before the views are bound, so it exists before the next button can
	 * be clicked.
	 */
	private PasswordChangeRequester requester;
	
	/** 1：带旧密码修改，0：两次输入新密码 */
	private int changeType;
	
	/**
	 * Looks up the views, then sets up the fields for the chosen mode; a changeType other than 0
	 * or 1 leaves the layout defaults. The watcher is attached only after the mode-1 prefill, so
	 * that prefill computes no flags; they are first set when the user edits a field, and the
	 * prefilled text is read then.
	 */
	private void bindViews(View contentView) {
		
		oldPasswordEdit = (EditText)contentView.findViewById(R.id.oldLoginPassWdEditText);
		oldPasswordTip = (TextView)contentView.findViewById(R.id.oldLoginPassWdTipText);
		newPasswordEdit = (EditText)contentView.findViewById(R.id.newLoginPassWdEditText);
		passwordToggleImage = (ImageView)contentView.findViewById(R.id.playPasswordImage);
		passwordToggleText = (TextView)contentView.findViewById(R.id.playPasswordText);
		nextButton = (Button)contentView.findViewById(R.id.nextStepButton);
		
		// Index 1 of the cached account array is the value placed in the old-password field in
		// mode 1.
		String[] loginAccount = PreferenceCacheHelper.getAccount(getActivity());
		if(changeType == 1) {//使用缓存的旧密码
			oldPasswordEdit.setText(loginAccount[1]);
			oldPasswordEdit.setFocusable(false);
			newPasswordEdit.setHint("输入新密码");
			oldPasswordTip.setText("你可以重置一个好记的密码");
		}else if(changeType == 0) {//两次输入新密码
			oldPasswordEdit.setHint("输入新密码");
			newPasswordEdit.setHint("再次输入新密码");
			oldPasswordTip.setText("再次输入新密码");

		}
		
		oldPasswordEdit.addTextChangedListener(passwordWatcher);
		newPasswordEdit.addTextChangedListener(passwordWatcher);
		
		nextButton.setOnClickListener(clickHandler);
		passwordToggleImage.setOnClickListener(clickHandler);
		passwordToggleText.setOnClickListener(clickHandler);
		
	}
	
	/**
	 * Inner class that reads the fragment's changeType, old-password field and cached newPassword;
	 * it captures the activity once, at construction.
	 */
	public class PasswordChangeRequester {
        public Activity activity;
        public ChangePasswordFragment2 owner;
        public ChangePassWdTask task;
        public PasswordChangeRequester(ChangePasswordFragment2 owner) {
            this.owner = owner;
            activity = owner.getActivity();
        }

        /**
         * Gives up with a toast if a still-running earlier task cannot be cancelled. Otherwise it
         * starts a new task.
         */
        public void submit() {
            if (!cancelTask(task)) {
                Toast.makeText(getActivity(),
                        "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Stays null in mode 0, so the task receives no old password.
            String oldPassword = null;
            if(changeType == 1)
            	oldPassword = oldPasswordEdit.getText().toString();
    		// The new password comes from the value cached by the watcher, not from a fresh read
    		// of the field.
    		task = new ChangePassWdTask(activity, resultCallback, oldPassword, newPassword);
            task.executeN(new Void[]{});
        }

        /**
         * Returns true when there is no task, when it has finished, or when cancel succeeds or the
         * task is already cancelled. It returns false only when a running task refuses to cancel.
         */
        public boolean cancelTask(BaseTask task) {
            if (task != null && (task.getStatus() != AsyncTask.Status.FINISHED)) {
                if (DEBUG) {
                    Log.d("RegistChangePassWdFragment", "request already running attempting to cancel: ");
                }
                // Try to cancel it:
                if (task.cancel(true) || task.isCancelled()) {
                    return true;
                } else {
                    if (DEBUG) {
                        Log.d("RegistChangePassWdFragment",
                                "Unable to cancel task.");
                    }
                    return false;
                }
            }
            return true;
        }
    }
	
    /**
     * A null result means the request failed, and the exception is shown instead. Any
     * non-"success" result shows the server's description when one is given.
     */
    public TaskCallback resultCallback = new TaskCallback() {
        @Override
        public void onResult(int requestCode, Object result, Exception exception) {
            BaseData baseData = (BaseData) result;
            if(baseData != null){
            	if(baseData.getResult().equals("success")) {//成功
            		Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
            		// A fresh UserData with only havePwd set to 1 is saved, recording that the
            		// account now has a login password.
            		UserData userData = new UserData();
            		userData.setHavePwd(1);//有登录密码
            		PreferenceCacheHelper.saveUserData(mAnywhered, userData);
            		
            		Intent intent = new Intent(getActivity(), ModifyUserBindWeiboActivity.class);
            		startActivity(intent);
            		
            		finish();
            	}else {
            		if(baseData.getDesc() !=  null)
            			Toast.makeText(getActivity(), "修改失败，原因是：" + baseData.getDesc(), Toast.LENGTH_SHORT).show();
            		else
            			Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
            	}
            } else {
            	ErrorToaster.showToast(getActivity(), exception);
            }
        }
    };
    
    /** 第一个输入框填写了吗？ */
    private boolean oldPasswordFilled = false;
    /** 新密码有合法长度吗？ */
    private boolean newPasswordValid = false;
    /** 两个输入框匹配吗？ */
    private boolean passwordsMatch = false;

    /**
     * 缓存新密码的值
     */
    private String newPassword = "";
    /** 密码是否明文显示 */
    private boolean passwordHidden = true;
    
    /**
     * 处理输入框文本变化 
     */
	private TextWatcher passwordWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Both fields are read on every edit, whichever one changed. Example in mode 0:
			// "abcdef" in both fields makes all three flags true and caches "abcdef". If the
			// second field holds "abc", filled and valid become false and the cache is cleared.
			String temp1, temp2;
			temp1 = oldPasswordEdit.getText().toString();
			temp2 = newPasswordEdit.getText().toString();
			if (!TextUtils.isEmpty(temp1)) {
				if(changeType == 1){//带旧密码修改
					oldPasswordFilled = true;
				}else if(changeType == 0) {//两次输入新密码
					// In mode 0 the first flag depends on the second field's length: it needs at
					// least 6 characters.
					if(temp2.length() > 5) 
						oldPasswordFilled = true;
					else 
						oldPasswordFilled = false;
				}
				// A length above 5 means at least 6 characters.
				if (!TextUtils.isEmpty(temp2) && temp2.length() > 5) {
					newPasswordValid = true;
					newPassword = temp2;
					// In mode 1 the match only needs a non-empty first field, which is already
					// known at this point.
					if(changeType == 1){//带旧密码修改
						if (!TextUtils.isEmpty(temp1)) {
							passwordsMatch = true;
						} else {
							passwordsMatch = false;
						}
					}else if(changeType == 0) {//两次输入新密码
						// In mode 0 the two entries must be exactly equal.
						if (temp2.equals(temp1)) {
							passwordsMatch = true;
						} else {
							passwordsMatch = false;
						}
					}
				} else {
					newPasswordValid = false;
					newPassword = "";
				}
			} else {
				// Only this flag is reset here; the other flags keep their old values. The click
				// handler tests this flag first, so those stale values are never acted on.
				oldPasswordFilled = false;
			}
		}
	};

    /** 处理下一步按钮和密码显示切换 */
    private View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// The checks run in a fixed order and only the first failing check shows a message.
        	// The request is submitted only when all three pass.
        	if (v.getId() == nextButton.getId()) {
        		String tips = "";
        		if (!oldPasswordFilled) {
        			if(changeType == 1) 
        				tips = "没有填写旧密码";//原密码输入框无内容
        			else if(changeType == 0) 
        				tips = "新密码至少6位";
        			
				Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
			} else if (!newPasswordValid) {//新密码无效
				Toast.makeText(getActivity(), "新密码至少6位", Toast.LENGTH_SHORT).show();
			} else if (!passwordsMatch) {
				Toast.makeText(getActivity(), "旧密码没写对", Toast.LENGTH_SHORT).show();
			} else {
				requester.submit();
			}
		} else if (v.getId() == passwordToggleImage.getId()){
			// Flips the flag, swaps the icon and changes the transformation of the new-password
			// field only; the first field is never affected.
			if (passwordHidden) {
				passwordHidden = false;
				passwordToggleImage.setImageResource(R.drawable.remember_tag);
				newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				passwordHidden = true;
				passwordToggleImage.setImageResource(R.color.transparent);
				newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		} else if (v.getId() == passwordToggleText.getId()){
			// Same toggle as the image branch, so tapping the icon or its label has the same
			// effect.
			if (passwordHidden) {
				passwordHidden = false;
				passwordToggleImage.setImageResource(R.drawable.remember_tag);
				newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				passwordHidden = true;
				passwordToggleImage.setImageResource(R.color.transparent);
				newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		}
        }
    };

	@Override
	public void inflateLayout() {
		addContentView(R.layout.changepasswd_activity);
	}

	@Override
	 public void onViewCreated(View contentView, Bundle savedInstanceState) {
		 LocalBroadcastManager.getInstance(getActivity());
		 
		 Intent intent = getActivity().getIntent();
		 intent.getStringExtra("CHANGEPASSWDFRAGMENTUSERPASSWD");
		 // The type defaults to -1 when the extra is missing. Any value other than 0 or 1 finishes
		 // the host activity, but the rest of this method still runs.
		 changeType = intent.getIntExtra("CHANGEUSERPASSWDTYPE", -1);
		 if(changeType != 1 && changeType != 0) {
			 getActivity().finish();
		 }
		 
         // Built here rather than at field setup because its constructor calls getActivity().
         requester = new PasswordChangeRequester(this);
         
         bindViews(contentView);
	}
	
}
