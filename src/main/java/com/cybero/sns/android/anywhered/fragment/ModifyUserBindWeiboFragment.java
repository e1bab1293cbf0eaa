/*
 * Drives a settings screen where the logged-in user sees their account number, registration date
 * and password state, and binds or unbinds QQ, WeChat, phone and email. onCreate builds the
 * BindingTasks helper, the local broadcast manager and the WeChat API. onViewCreated finds the
 * views, builds both confirmation dialogs and attaches one shared click listener. onResume then
 * reclassifies the cached login type and repaints every section from PreferenceCacheHelper. A
 * click either opens another activity or sets weiboType or unbindType and shows a dialog whose
 * confirm button starts a task; each task reports to taskResultListener, which dispatches on
 * result code, updates cached state and repaints the affected views.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.BindPhoneAndEmailActivity;
import com.cybero.sns.android.anywhered.BindPhoneAndEmailGetSmsActivity;
import com.cybero.sns.android.anywhered.ChangePasswordActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.qqweibolog.QqWeiboWebview;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.GetVerifyCodeTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.UnbindAccountTask;
import com.cybero.sns.android.anywhered.tasks.UnbindWeiboTask;
import com.cybero.sns.android.anywhered.tasks.UserTimeTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.IconHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.RowItemView;
import com.cybero.sns.android.anywhered.wxapi.Constants;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.SettingData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.UtimeData;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The view fields below are filled in onViewCreated, so any method that touches them, including
 * both refresh methods and the click listener, may only run after that point, which onResume
 * satisfies.
 */
public class ModifyUserBindWeiboFragment extends BaseFragment {

	private static final boolean DEBUG = LogHelper.logEnabled;

	 /**
	  * Created in onCreate and kept for the fragment's life, so each task reference it holds
	  * survives between clicks and a second request of the same kind can find and cancel the
	  * first.
	  */
	 private BindingTasks tasks;
	 /**
	  * Loaded from the cache in updateBindingType and replaced by a code 56 task result;
	  * everywhere in this class the binding counts as active only when the array has more than one
	  * element and index 1 equals "1".
	  */
	 private String[] qqBindInfo;
	 /**
	  * Same layout and same "index 1 equals 1" rule as qqBindInfo, but for the WeChat binding.
	  */
	 private String[] weixinBindInfo;
	 
	 //用来在解除绑定请求后广播刷新绑定状态
	 private LocalBroadcastManager broadcastManager;
	 
	 /**
	  * Public and created only when still null in onCreate; the click handler uses it both to test
	  * whether WeChat is installed and to send the authorization request.
	  */
	 public IWXAPI wxApi;

	private RowItemView accountItem;
	private RowItemView registerTimeItem;
	
	private TextView accountText;
	private TextView registerTimeText;
	
	private LinearLayout firstLayout;//存放accountItem和registerTimeItem的linearLayout
	
	private LinearLayout thirdLayout;//存放绑定手机或者邮箱的linearLayout
	
	private TextView changePasswordButton;
	private TextView changePasswordText;
	
	private TextView bindingPhoneButton;
	private TextView checkPhoneButton;
	private TextView phoneText;
	
	private TextView bindingEmailButton;
	private TextView checkEmailButton;
	private TextView emailText;
	
	private ImageView qqLogoImage;
	private TextView qqBindButton;

	private ImageView weixinLogoImage;
	private TextView weixinBindButton;

	/**
	 * Both dialogs are built once in onViewCreated and reused; their confirm buttons read
	 * weiboType and unbindType when pressed, so the click handler must set those fields before
	 * calling show().
	 */
	private AlertDialog weiboUnbindDialog;
	private AlertDialog accountUnbindDialog;
	
	//用户绑定微博参数
    public String weiboType = "1";
    
    //用户解除绑定账号参数
    public Integer unbindType = -1;

    /**
     * Initialized empty and not reassigned in this class; the click handler skips the weibo unbind
     * dialog only when this value equals the service being unbound, "Tencent" or "weixin".
     */
    public String boundWeiboType = "";

	/**
	 * Shared by every task this fragment starts; resultCode picks the branch and decides how
	 * result is cast, so a task must report a result of the matching type under its code or the
	 * cast fails.
	 */
	private TaskCallback taskResultListener = new TaskCallback() {
		@Override
		public void onResult(int resultCode, Object result, Exception error) {
		    switch (resultCode) {
            // Code 55 carries a UtimeData; showRegisterTime keeps its registration text only up to
            // the day character.
            case 55:
                UtimeData utimedata = (UtimeData) result;
                showRegisterTime(utimedata);
                break;
            // Code 56 carries a String[] binding status, and weiboType, set by the click handler
            // before the dialog opened, decides which array receives it. After tapping WeChat's
            // unbind button weiboType is "weixin", so weixinBindInfo is replaced. If weiboType
            // still holds its initial "1", neither array changes, but the views still repaint and
            // the broadcast is still sent.
            case 56:
                if("tencent".equals(weiboType)) {
                    String[] temp1 = (String[])result;
                    qqBindInfo = temp1;
                } else if("weixin".equals(weiboType)) {
                    String[] temp2 = (String[])result;
                    weixinBindInfo = temp2;
                }
                refreshBindingViews();
                // 发送广播，通知主页刷新绑定状态
                broadcastManager.sendBroadcast(new Intent(Anywhered.INTENT_ACTION_CHANGEBINDINGWEIBO));
                break;
            // Code 64 follows an account unbind: a new three-element array with every slot null is
            // written to the cache for the unbound phone (unbindType 1) or email (2).
            // refreshPhoneEmailViews then finds index 0 null and shows the bind state.
            case 64:
                
                String[] tempUnbindAccount = new String[3];
                //1-手机 2-邮箱
                if(unbindType == 1) {
                    PreferenceCacheHelper.setPhone(getActivity(), tempUnbindAccount);
                    
                    // For a phone unbind the result is also read as a SettingData; only a non-null
                    // switchCall is merged into the cached settings and passed to
                    // Anywhered.setSilentTime, and the other cached settings stay as they were.
                    SettingData currSettingData = (SettingData) result;
                    SettingData setData = PreferenceCacheHelper.getSettingData(getActivity());
                    if(currSettingData.getSwitchCall() != null) {
                        setData.setSwitchCall(currSettingData.getSwitchCall());
                        PreferenceCacheHelper.setSettingInfo(getActivity(), setData);
                        Anywhered.setSilentTime(setData);
                    }
                } else if(unbindType == 2) {
                    PreferenceCacheHelper.setEmail(getActivity(), tempUnbindAccount);
                }
                refreshPhoneEmailViews();
                break;
			// Code 27 answers GetVerifyCodeTask. On "success" the next activity receives the
			// account and type that the check button stored in tasks. Any other result, including
			// a null or empty one, toasts desc, or a generic failure text, followed by the
			// 30-second wait note. A null BaseData shows nothing.
			case 27:
                //解析数据
			    BaseData verfyCode = (BaseData)result;
			    if(null != verfyCode){
			        if(null != verfyCode.getResult() && !"".equals(verfyCode.getResult())){
			            if("success".equals(verfyCode.getResult())){
			                Toast.makeText(getActivity(),"发送成功", Toast.LENGTH_SHORT).show();
                            Intent it = new Intent(getActivity(),BindPhoneAndEmailGetSmsActivity.class);
                            it.putExtra("ACCOUNT", tasks.account);
                            // The check buttons set accountType to 3 or 4 before loading, so
                            // ISPHONE mirrors that value; if the default 1 were still set, no
                            // ISPHONE extra would be added.
                            if(3 == tasks.accountType){
                                it.putExtra("ISPHONE", 3);
                            } else if(4 == tasks.accountType){
                                it.putExtra("ISPHONE", 4);
                            }
                            getActivity().startActivity(it);
			            } else {
			                if(null != verfyCode.getDesc()){
			                    Toast.makeText(getActivity(), verfyCode.getDesc()+"30秒之后才能再次获取验证码", Toast.LENGTH_SHORT).show();
			                }else {
	                            Toast.makeText(getActivity(), "发送失败."+"30秒之后才能再次获取验证码", Toast.LENGTH_SHORT).show();
	                        }
			            }
			        }else {
			            if(null != verfyCode.getDesc()){
                            Toast.makeText(getActivity(), verfyCode.getDesc()+"30秒之后才能再次获取验证码", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getActivity(), "发送失败."+"30秒之后才能再次获取验证码", Toast.LENGTH_SHORT).show();
                        }
			        }
			    }
			    break;
			}
		}
	};
	
	/**
	 * Routes clicks by comparing view ids with the bound fields. For the QQ and WeChat rows the
	 * label text written by refreshBindingViews decides whether a tap binds or unbinds.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == qqBindButton.getId()) {
            
                // "绑定" starts binding and "解绑" asks to unbind; any other label text makes the tap
                // do nothing.
                if(qqBindButton.getText() != null) {
                    //判断绑定或者是解绑
                    if(qqBindButton.getText().equals("绑定")) {
                        boolean installFlag=CommonUtil.isQqInstalled(getActivity());
                        if(!installFlag)
                        {
                            Toast.makeText(getActivity(), "未安装手机QQ客户端，该功能暂不能用", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {  
                            // The marker is stored on the application object before the QQ web
                            // view starts, so it is already set when that activity runs.
                            tasks.app.setGoWhereAfterWeibo("setting");
                            Intent it1=new Intent();
                            it1.setClass(getActivity(), QqWeiboWebview.class);
                            startActivity(it1);
                        }
                    } else if(qqBindButton.getText().equals("解绑")) {
                        // weiboType is set just before show() because the dialog's confirm button
                        // reads it only when pressed and passes it to tasks.bindAccount.
                        if(!"Tencent".equals(boundWeiboType)) {
                        //弹解绑对话框提示
                        weiboType = "tencent";
                        weiboUnbindDialog.show();
                        }
                    }
                }  
                
            } else if (v.getId() == weixinBindButton.getId()) {

                if(weixinBindButton.getText() != null) {
                    //判断绑定或者是解绑
                    if(weixinBindButton.getText().equals("绑定")) {
                        // WeChat installation is checked through wxApi, while the QQ branch above
                        // uses CommonUtil.
                        if(!wxApi.isWXAppInstalled()) {
                            Toast.makeText(getActivity(), "未安装手机微信客户端，该功能暂不能用", Toast.LENGTH_SHORT).show();
                        } else {
                            //执行微信登录操作
                            tasks.app.setGoWhereAfterWeibo("setting");
                            sendWeixinAuth();
                        }
                    } else if(weixinBindButton.getText().equals("解绑")) {
                        if(!"weixin".equals(boundWeiboType)) {
                            //弹解绑对话框提示
                            weiboType = "weixin";
                            weiboUnbindDialog.show();
                        }
                    }
                } 
            } else if (v.getId() == changePasswordButton.getId()) {
             
                // Mode 1 is passed when the cached user reports a nonzero havePwd and mode 0
                // otherwise; index 1 of the cached account array goes along as an extra.
                String[] phoneInfo = PreferenceCacheHelper.getAccount(mAnywhered);
                Intent it = new Intent(getActivity(),
                        ChangePasswordActivity.class);
                if(PreferenceCacheHelper.getUserData(getActivity())
                        .getHavePwd().intValue() != 0) {
                    it.putExtra("CHANGEUSERPASSWDTYPE", 1);
                } else {
                    it.putExtra("CHANGEUSERPASSWDTYPE", 0);
                }
                it.putExtra("CHANGEPASSWDFRAGMENTUSERPASSWD", phoneInfo[1]);
                startActivity(it);
                
            } else if (v.getId() == bindingPhoneButton.getId()) {
                 
                // A null cache entry or an empty number at index 0 opens the bind screen with
                // ISPHONE 1; a bound number leads on to the unbind checks.
                String[] phoneInfo = PreferenceCacheHelper.getPhone(getActivity());
                if(phoneInfo != null) {
                    if(phoneInfo[0] == null || "".equals(phoneInfo[0])) {
                        Intent it = new Intent(getActivity(),
                                BindPhoneAndEmailActivity.class);
                        it.putExtra("ISPHONE", 1);
                        startActivity(it);
                    } else {
                        //手机帐号解绑判断
                        if("zaishenbianID".equals(PreferenceCacheHelper.getUserLoginType(mAnywhered))) {
                            if((qqBindInfo ==null || qqBindInfo.length <= 1 || !"1".equals(qqBindInfo[1]))
                                    && (weixinBindInfo == null || weixinBindInfo.length <= 1 || !"1".equals(weixinBindInfo[1]))) {
                                Toast.makeText(mAnywhered, "手机和社交账号绑定至少要一个用来找回密码哦~", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        //判断当前用户是是否用手机登录
                        if(PreferenceCacheHelper.getUserLoginType(mAnywhered) == null
                                || "phone".equals(PreferenceCacheHelper.getUserLoginType(mAnywhered))) {
                            Toast.makeText(mAnywhered, "使用手机登录不可以解绑手机~", Toast.LENGTH_SHORT).show();
                        } else {
                            //弹解绑对话框提示
                            unbindType = 1;
                            accountUnbindDialog.show();
                        }
                    }
                } else {
                    Intent it = new Intent(getActivity(),
                            BindPhoneAndEmailActivity.class);
                    it.putExtra("ISPHONE", 1);
                    startActivity(it);
                }
            } else if (v.getId() == checkPhoneButton.getId()) {
                // The displayed number and type 3 are stored in tasks first, because the code 27
                // branch reads them back to build the next activity's extras.
                tasks.account = phoneText.getText().toString();
                tasks.accountType = 3;
                tasks.loadAccountInfo();
            } else if (v.getId() == bindingEmailButton.getId()) {

                // Mirrors the phone row with ISPHONE 2; for "zaishenbianID" logins the email may
                // be unbound only while a phone number is still cached.
                String[] emailInfo = PreferenceCacheHelper.getEmail(getActivity());
                if(emailInfo != null) {
                    if(emailInfo[0] == null || "".equals(emailInfo[0])) {
                        Intent it = new Intent(getActivity(),
                                BindPhoneAndEmailActivity.class);
                        it.putExtra("ISPHONE", 2);
                        startActivity(it);
                    } else {
                        //邮箱解绑判断
                        String tempLoginType=PreferenceCacheHelper.getUserLoginType(mAnywhered);
                        if("zaishenbianID".equals(PreferenceCacheHelper.getUserLoginType(mAnywhered))) {
                            String[] phoneCheck =  PreferenceCacheHelper.getPhone(getActivity());
                            if(phoneCheck == null || phoneCheck[0] == null
                                    || "".equals(phoneCheck[0])) {
                                Toast.makeText(mAnywhered, "手机和邮箱绑定至少要一个用来找回密码哦~", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        //判断当前用户是是否用邮箱登录
                        if(tempLoginType == null
                                || "email".equals(tempLoginType)) {
                            Toast.makeText(mAnywhered, "使用邮箱登录不可以解绑邮箱~", Toast.LENGTH_SHORT).show();
                        } else {
                            //弹解绑对话框提示
                            unbindType = 2;
                            accountUnbindDialog.show();
                        }
                    }
                } else {
                    Intent it = new Intent(getActivity(),
                            BindPhoneAndEmailActivity.class);
                    it.putExtra("ISPHONE", 2);
                    startActivity(it);
                }
            } else if (v.getId() == checkEmailButton.getId()) {
                tasks.account = emailText.getText().toString();
                tasks.accountType = 4;
                tasks.loadAccountInfo();
            }
        }
	};
	
    private void updateThirdLayoutVisibility() {
        // Index 0 is read without a null check, so the cache must return a non-null array here.
        String[] accountInfo = PreferenceCacheHelper.getAccount(mAnywhered);
        if (accountInfo[0] == null || accountInfo[0].equals("")) {
            thirdLayout.setVisibility(View.GONE);
        } else {
            thirdLayout.setVisibility(View.VISIBLE);
        }
        if(IconHelper.isNotBoySecret()){
            thirdLayout.setVisibility(View.VISIBLE);
        }else{
            thirdLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Keeps one reference per task kind so that each kind has at most one live request. It also
     * holds the account and accountType chosen by a check button until the verify-code result
     * arrives.
     */
    public class BindingTasks {
        
        public Activity activity;
        public Anywhered app;
        
        public UserTimeTask userDetailTask;
        public UserData userData;
        
        public UnbindWeiboTask bindTask;
        public UnbindAccountTask unbindTask;
        
        public GetVerifyCodeTask accountInfoTask;
        public String account;
        
        //3-手机号 4-邮箱
        public int accountType = 1;
        
        /**
         * userData is read once here, so refreshBindingViews works with the user data as it was in
         * onCreate until a new BindingTasks is built.
         */
        public BindingTasks(Activity activity){
            this.activity = activity;
            this.app = (Anywhered) this.activity.getApplication();
            userData = PreferenceCacheHelper.getUserData(this.activity);
        }
        
        /**
         * When a previous load is still running and cannot be cancelled, the user gets a wait
         * toast and no new task starts; otherwise a fresh UserTimeTask replaces the old reference.
         */
        public void loadUserDetail() {

            if (!cancelRunningTask(userDetailTask)) {
                if (DEBUG)
                    Log.d("ModifyUserBindWeiboFragment", "can not cancle mUserDetailTask");
                Toast.makeText(activity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
                return;
            } else {
                userDetailTask = new UserTimeTask(activity,
                        taskResultListener);
                userDetailTask.executeN();
            }
        }

        public void unbindAccount(Integer type) {

            if (!cancelRunningTask(unbindTask)) {
                if (DEBUG)
                    Log.d("ModifyUserBindWeiboFragment", "can not cancle mUserDetailTask");
                Toast.makeText(activity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
                return;
            } else {

                // The id comes from index 1 of the cached phone (type 1) or email (type 2) array,
                // and a non-numeric value makes Integer.parseInt throw NumberFormatException. Any
                // other type leaves -1, and no task starts.
                int tempAccountId = -1; //1-手机 2-邮箱
                if(type == 1) {
                    tempAccountId = Integer.parseInt(PreferenceCacheHelper.getPhone(getActivity())[1]);
                } else if(type == 2) {
                    tempAccountId = Integer.parseInt(PreferenceCacheHelper.getEmail(getActivity())[1]);
                }
                
                if(tempAccountId != -1) {
                    unbindTask = new UnbindAccountTask(activity,tempAccountId,
                            taskResultListener);
                    unbindTask.executeN();
                } else {
                    Toast.makeText(getActivity(), "绑定号为空", 0);
                }
            }
       }
        
        /**
         * Starts an UnbindWeiboTask for the given type string; in this class it is called only
         * from the weibo unbind dialog's confirm button.
         */
        public void bindAccount(String weiboTypeStr) {

            if (!cancelRunningTask(bindTask)) {
                if (DEBUG)
                    Log.d("ModifyUserBindWeiboFragment", "can not cancle mUserDetailTask");
                Toast.makeText(activity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
                return;
            } else {

                bindTask = new UnbindWeiboTask(weiboTypeStr,activity,
                        taskResultListener);
                bindTask.executeN();
            }
       }
        
        /**
         * Returns true when there is no task, the task has finished, or cancellation took effect;
         * cancel(true) may interrupt a running task. Only a task that is still unfinished, refuses
         * cancel and is not marked cancelled yields false. For example, a RUNNING task whose
         * cancel returns false and whose isCancelled is false gives false, and the caller shows
         * the wait toast.
         */
        public boolean cancelRunningTask(BaseTask task) {
            
            boolean allowNewTask = true;
                if (task != null
                        && task.getStatus() != AsyncTask.Status.FINISHED) {
                    if (DEBUG)
                        Log.d("ModifyUserBindWeiboFragment", "request already running attempting to cancel: ");
                    boolean cancelled = task.cancel(true);
                    if (!cancelled && !task.isCancelled()) {
                        allowNewTask = false;
                        if (DEBUG)
                            Log.d("ModifyUserBindWeiboFragment", "Unable to cancel task.");
                    }
                }
            return allowNewTask;
        }
        
        /**
         * account must be set before this call, since it is handed to the task together with the
         * fixed argument 5.
         */
        public void loadAccountInfo() {
            
            if(!cancelRunningTask(accountInfoTask)){
                Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
                return;
            }else{
                accountInfoTask = new GetVerifyCodeTask(
                        getActivity(),taskResultListener, this.account, 5);
                accountInfoTask.executeN();
            }
        
        }
    }
    
    public void updateBindingType(){

        qqBindInfo = PreferenceCacheHelper.getTencent(mAnywhered);
        weixinBindInfo = PreferenceCacheHelper.getWeixin(mAnywhered);
        
        if(PreferenceCacheHelper.getUserLoginType(mAnywhered) != null
                && !"Tencent".equals(PreferenceCacheHelper.getUserLoginType(mAnywhered))
                && !"weixin".equals(PreferenceCacheHelper.getUserLoginType(mAnywhered))) {
            //判断手机登录或者是邮箱登录或者在升便ID登录
            String[] cacheAccount = PreferenceCacheHelper.getAccount(mAnywhered);
            if(cacheAccount[0] != null) {
                if(CommonUtil.isPhoneNumber(cacheAccount[0])){
                    //手机登录
                    PreferenceCacheHelper.setUserLoginType(mAnywhered,
                            "phone");
                } else if(cacheAccount[0].contains("@") && !cacheAccount[0].endsWith("@")) {
                    //邮箱登录
                    PreferenceCacheHelper.setUserLoginType(mAnywhered,
                            "email");
                } else {
                    //在升便ID登录
                    PreferenceCacheHelper.setUserLoginType(mAnywhered,
                            "zaishenbianID");
                }
            }
        
        }
    }
    
    /**
     * The kept text runs up to and including the first "日", so "X年Y月Z日 rest" becomes "X年Y月Z日".
     * Without that character indexOf gives -1, the end index becomes 0 and the text is set to an
     * empty string.
     */
    public void showRegisterTime(UtimeData tempData) {

        if(tempData.getRegisterTime() != null) {
            String str = tempData.getRegisterTime().substring(0,
                    tempData.getRegisterTime().indexOf("日")+1);
            registerTimeText.setText(str);
        }
    }

    /**
     * Does nothing while tasks.userData is null. Otherwise it fills the account number and the
     * password row, takes the registration time from the cache or requests it, and sets each
     * social row's label, which the click listener later reads to choose between binding and
     * unbinding.
     */
    public void refreshBindingViews() {

        if(tasks.userData != null){
            if(tasks.userData.getId() != null) {
                accountText.setText(String.valueOf(tasks.userData.getId()));
            }
            Anywhered anywhered=(Anywhered) getActivity().getApplication();
            String[] temp=PreferenceCacheHelper.getAccount(anywhered);
            //更改密码
            if(PreferenceCacheHelper.getUserData(getActivity())
                    .getHavePwd().intValue() != 0) {
                changePasswordButton.setText("修改");
                changePasswordButton.setBackgroundResource(R.drawable.group_list_creat_btbg_selector);
                changePasswordButton.setTextColor(getResources().getColorStateList(R.color.white));
                changePasswordText.setText(temp[1]);
                changePasswordText.setTextColor(getResources().getColorStateList(R.color.color_565752));
            } else {
                changePasswordButton.setText("设置");
                changePasswordButton.setBackgroundResource(R.drawable.all_input);
                changePasswordButton.setTextColor(getResources().getColorStateList(R.drawable.text_color_565752));
                changePasswordText.setText("你还未设置密码");
                changePasswordText.setTextColor(Color.RED);
            }
          
            // The cached value is used only when the array has exactly two elements and index 1 is
            // non-null. For example, {a, null} or a one-element array triggers loadUserDetail, and
            // its result arrives through code 55.
            String[] logRegTime=PreferenceCacheHelper.getLogRegTime(anywhered);
            if(logRegTime!=null&&logRegTime.length==2&&logRegTime[1]!=null){
                registerTimeText.setText(logRegTime[1]);
            }else{
                tasks.loadUserDetail();
            }
            //qq
            if(qqBindInfo != null && qqBindInfo.length > 1
                    && "1".equals(qqBindInfo[1])) {
                qqLogoImage.setImageResource(R.drawable.qq_logo);
                qqBindButton.setText("解绑");
                //防止原帐号为qq登录,不能解绑住qq绑定
                if("Tencent"
                        .equals(PreferenceCacheHelper.getUserLoginType(mAnywhered))) {
                    qqBindButton.setEnabled(false);
                    qqBindButton.setBackgroundResource(R.drawable.all_input);
                    qqBindButton.setTextColor(getResources().getColorStateList(R.drawable.text_color_565752));
                    qqBindButton.setVisibility(View.INVISIBLE);
                } else {
                    qqBindButton.setEnabled(true);
                    qqBindButton.setBackgroundResource(R.drawable.group_list_creat_btbg_selector);
                    qqBindButton.setTextColor(getResources().getColorStateList(R.color.white));
                    qqBindButton.setVisibility(View.VISIBLE);
                }
            } else {
                qqLogoImage.setImageResource(R.drawable.qq_logo2);
                qqBindButton.setText("绑定");
                
                qqBindButton.setBackgroundResource(R.drawable.all_input);
                qqBindButton.setTextColor(getResources().getColorStateList(R.drawable.text_color_565752));
                
                qqBindButton.setEnabled(true);
                qqBindButton.setVisibility(View.VISIBLE);
            }
            
            //微信
            if(weixinBindInfo != null && weixinBindInfo.length > 1 
                    && "1".equals(weixinBindInfo[1])) {
                weixinLogoImage.setImageResource(R.drawable.weix_logo);
                weixinBindButton.setText("解绑");
                weixinBindButton.setBackgroundResource(R.drawable.group_list_creat_btbg_selector);
                //防止原帐号为微信登录,不能解绑住微信绑定
                if("weixin"
                        .equals(PreferenceCacheHelper.getUserLoginType(mAnywhered))) {
                    weixinBindButton.setEnabled(false);
                    weixinBindButton.setBackgroundResource(R.drawable.all_input);
                    weixinBindButton.setTextColor(getResources().getColorStateList(R.drawable.text_color_565752));
                    weixinBindButton.setVisibility(View.INVISIBLE);
                } else {
                    weixinBindButton.setEnabled(true);
                    weixinBindButton.setBackgroundResource(R.drawable.group_list_creat_btbg_selector);
                    weixinBindButton.setTextColor(getResources().getColorStateList(R.color.white));
                    weixinBindButton.setVisibility(View.VISIBLE);
                }
                
            } else {
                weixinLogoImage.setImageResource(R.drawable.weix_logo2);
                weixinBindButton.setText("绑定");
                
                weixinBindButton.setBackgroundResource(R.drawable.all_input);
                weixinBindButton.setTextColor(getResources().getColorStateList(R.drawable.text_color_565752));
                
                weixinBindButton.setEnabled(true);
                weixinBindButton.setVisibility(View.VISIBLE);
            }
            
        }
    }
    
    /**
     * Repaints the phone and email rows from the cache each time. A null array or an empty index 0
     * shows the bind label and hides the check button. A bound value shows its text and the unbind
     * label, and the check button is hidden only when index 2 equals "1"; null, empty or any other
     * value keeps it visible.
     */
    public void refreshPhoneEmailViews() {

        //绑定手机
        String[] phoneInfo = PreferenceCacheHelper.getPhone(getActivity());
        if(phoneInfo != null) {
            if(phoneInfo[0] == null || "".equals(phoneInfo[0])) {
                //手机号
                phoneText.setText("");
                //手机号绑定
                bindingPhoneButton.setText("绑定");
                bindingPhoneButton.setBackgroundResource(R.drawable.all_input);
                bindingPhoneButton.setTextColor(getResources().getColorStateList(R.drawable.text_color_565752));
                //验证状态
                checkPhoneButton.setVisibility(View.GONE);
            } else {
                //手机号
                phoneText.setText(phoneInfo[0]);
                //手机号绑定
                bindingPhoneButton.setText("解绑");
                bindingPhoneButton.setBackgroundResource(R.drawable.group_list_creat_btbg_selector);
                bindingPhoneButton.setTextColor(getResources().getColorStateList(R.color.white));
              //验证状态
                if(phoneInfo[2] == null||"".equals(phoneInfo[2])) {
                    checkPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    if("1".equals(phoneInfo[2])) {
                        checkPhoneButton.setVisibility(View.GONE);
                    } else {
                        checkPhoneButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            //手机号
            phoneText.setText("");
            //手机号绑定
            bindingPhoneButton.setText("绑定");
            bindingPhoneButton.setBackgroundResource(R.drawable.all_input);
            bindingPhoneButton.setTextColor(getResources().getColorStateList(R.drawable.text_color_565752));
        
            //验证状态不可见
            checkPhoneButton.setVisibility(View.GONE);
        }
        
        //绑定邮箱
        String[] emailInfo = PreferenceCacheHelper.getEmail(getActivity());
        if(emailInfo != null) {
            if(emailInfo[0] == null || "".equals(emailInfo[0])) {
                //邮箱
                emailText.setText("");
                //邮箱绑定
                bindingEmailButton.setText("绑定");
                bindingEmailButton.setBackgroundResource(R.drawable.all_input);
                bindingEmailButton.setTextColor(getResources().getColorStateList(R.drawable.text_color_565752));
                //验证状态不可见
                checkEmailButton.setVisibility(View.GONE);
            } else {
                //邮箱
                emailText.setText(emailInfo[0]);
                //邮箱绑定
                bindingEmailButton.setText("解绑");
                bindingEmailButton.setBackgroundResource(R.drawable.group_list_creat_btbg_selector);
                bindingEmailButton.setTextColor(getResources().getColorStateList(R.color.white));
              //验证状态
                if(emailInfo[2] == null||"".equals(emailInfo[2])) {
                    checkEmailButton.setVisibility(View.VISIBLE);
                } else {
                    if("1".equals(emailInfo[2])) {
                        checkEmailButton.setVisibility(View.GONE);
                    } else {
                        checkEmailButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            //邮箱
            emailText.setText("");
            //邮箱绑定
            bindingEmailButton.setText("绑定");
            bindingEmailButton.setBackgroundResource(R.drawable.all_input);
            bindingEmailButton.setTextColor(getResources().getColorStateList(R.drawable.text_color_565752));
            //验证状态不可见
            checkEmailButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * The negative button carries the "确定" label and runs the unbind, while the positive button is
     * labelled "取消" and only dismisses; the unbind target comes from weiboType as it is when the
     * button is pressed.
     */
    public void createWeiboUnbindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("解除绑定").setMessage("你好，解除绑定后，你将不能同步微博内容，你确定要解绑定吗？");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                //执行解绑微博
                tasks.bindAccount(weiboType);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
           
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); 
            }
        });
        weiboUnbindDialog = builder.create();

    }
    
    /**
     * Asks WeChat for user-info authorization with a fixed state string; no response to this
     * request is handled in this class.
     */
    private void sendWeixinAuth() {
        SendAuth.Req req = new SendAuth.Req();
        //让用户为应用授权，获取登录相关信息
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }
    
    /**
     * Built like the weibo dialog, with the same swapped labels; its confirm button passes the
     * current unbindType, 1 for phone or 2 for email, to tasks.unbindAccount.
     */
    public void createAccountUnbindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("解除绑定").setMessage("你好，解除绑定后，你将不能使用手机(邮箱)登录，你确定要解绑定吗？");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //执行手机(邮箱)解绑
                tasks.unbindAccount(unbindType);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); 
            }
        });
        accountUnbindDialog = builder.create();
    }
    
	@Override
	public void inflateLayout() {
		addContentView(R.layout.modify_user_binding_weibo_activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tasks and broadcastManager must exist before any view callback or task result runs,
		// since both the click listener and taskResultListener use them.
		tasks = new BindingTasks(getActivity());
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		//微信
        if (wxApi == null) {
            // The last argument is the SDK's signature-check flag, passed as false.
            wxApi = WXAPIFactory.createWXAPI(getActivity(), Constants.WEIXIN_APP_ID, false);
        }
	}

	@Override
    public void onResume() {
         // updateBindingType must run first because both refresh methods and the visibility check
         // read the login type and binding arrays it updates.
         super.onResume();
         
         //判断用户登录类型是手机或者邮箱或者在升便ID
         updateBindingType();
         
         refreshBindingViews();
         
         updateThirdLayoutVisibility();
         
         refreshPhoneEmailViews();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		//第一个Layout
		accountItem = new RowItemView(
                getActivity(), Anywhered.APP_NAME + "号", false, true,
                R.drawable.all_input_off, 10, 10);
        registerTimeItem = new RowItemView(
                getActivity(), "注册时间", false, true,
                R.drawable.bottom_input_off, 10, 10);
        // The value text views returned by the row items are kept so that refreshBindingViews and
        // showRegisterTime can later change the shown text.
        accountText = accountItem.addValueText("");
        registerTimeText = registerTimeItem.addValueText("");
        
        changePasswordText = (TextView)view.findViewById(R.id.changePWTextView);
        changePasswordButton = (TextView)view.findViewById(R.id.changePWButton);
        
        qqLogoImage = (ImageView)view.findViewById(R.id.qqzoneLogoImageView);
        qqBindButton = (TextView)view.findViewById(R.id.qqzoneLogoButton);
        
        weixinLogoImage = (ImageView)view.findViewById(R.id.weixinLogoImageView); 
        weixinBindButton = (TextView)view.findViewById(R.id.weixinLogoButton);
        
        firstLayout = (LinearLayout)view.findViewById(R.id.firstLinearLayout);
        thirdLayout = (LinearLayout)view.findViewById(R.id.thirdLinearLayout);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, CommonUtil.dpToPx(getActivity(), 10.0F), 0, 0);
                
        firstLayout.addView(accountItem,layoutParams);
        firstLayout.addView(registerTimeItem,layoutParams);
        
        //手机和邮箱绑定
        phoneText = (TextView)view.findViewById(R.id.phoneTextView);
        bindingPhoneButton = (TextView)view.findViewById(R.id.bindingPhoneButton);
        checkPhoneButton = (TextView)view.findViewById(R.id.checkPhoneButton);
        
        emailText = (TextView)view.findViewById(R.id.emailTextView);
        bindingEmailButton = (TextView)view.findViewById(R.id.bindingEmailButton);
        checkEmailButton = (TextView)view.findViewById(R.id.checkEmailButton);
        // Both dialogs are created before any listener is attached, so a tap can never reach a
        // null dialog.
        createWeiboUnbindDialog();
        createAccountUnbindDialog();
        qqBindButton.setOnClickListener(clickListener);
        weixinBindButton.setOnClickListener(clickListener);
        changePasswordButton.setOnClickListener(clickListener);
        bindingPhoneButton.setOnClickListener(clickListener);
        checkPhoneButton.setOnClickListener(clickListener);
        bindingEmailButton.setOnClickListener(clickListener);
        checkEmailButton.setOnClickListener(clickListener);
        
	}
}
