/*
 * Registers a new account from phone, verification code, password, display name and sex. It
 * uploads the profile photo and calls the registration service with the uploaded file name. On
 * success it binds the new user id as a push alias and caches the user, the user type and the
 * login account locally. The constructor fills the request, including the push registration id,
 * and register runs on the worker thread between the progress dialog shown in onPreExecute and its
 * dismissal in onPostExecute or onCancelled. The outcome reaches the callback with code 25,
 * together with any exception caught during the work.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.RegisterParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.FileData;
import com.ixvodex.hissian.result.UserData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * Description: 注册
 */
public class RegisterV3Task extends BaseTask {

    private Activity activity;
    private TaskCallback callback;
    private RegisterParam param;
    private ProgressDialog progressDialog;

    private Exception error;
    public String taskName = "Registv3Task";
    private boolean debug = LogHelper.logEnabled;
    private String photoPath;
    private PushAgent pushAgent;
    
    /**
     * The push registration id is read once here, on the constructing thread, and sent as the
     * device token.
     */
    public RegisterV3Task(Activity activity, TaskCallback callback, String phone, String captcha, String password, String showName, String sex, String photoPath) {
        this.activity = activity;
        this.callback = callback;
        this.photoPath = photoPath;
        param = new RegisterParam();
        param.setPhone(phone);
        param.setCode(captcha);
        param.setPassword(password);
        param.setName(showName);
        param.setSex(sex);
        param.setPhoneType("android");

        pushAgent = PushAgent.getInstance(activity);
        CommonUtil.logInfo("Registv3Task获取到的推送ID：" + pushAgent.getRegistrationId());
        param.setUmDeviceToken(pushAgent.getRegistrationId());
    }

    /**
     * progressDialog is shared with dismissProgressDialog, which nulls it so that a second dismiss
     * does nothing.
     */
    private ProgressDialog showProgressDialog() {
        progressDialog = null;
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage("正在注册");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * A swallowed IllegalArgumentException covers dismissing after the dialog's window has been
     * detached from the activity.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (IllegalArgumentException e) {
            
        }
    }

    protected BaseData register(Void... params) {

        BaseData result = null;
        try {
            Anywhered app = (Anywhered) activity.getApplication();
            // A cached id of -1 means none is stored; any other value is sent with the request.
            int userId = PreferenceCacheHelper.getUserId(app);
            if (userId != -1)
                param.setUserId(userId);
            MobclickAgent.onEvent(activity, "register_start", Anywhered.MCHANNEL);
            param.setVersion(CommonUtil.getVersionName(activity));
            param.setChannel(Anywhered.MCHANNEL);
            
            // The photo is uploaded before registering. A null or empty name list leaves photo
            // null, and registration still proceeds without one.
            FileData resultFile = ActionClient.getInstance().uploadFile("1", photoPath, 0);
            // 照片
            String photo = null;
            if (resultFile != null && resultFile.getNames() != null && resultFile.getNames().size() > 0) {
                photo = resultFile.getNames().get(0);
            }
            result = ActionClient.getInstance().getUserAction().registUserV3(param, photo);
            // A null response returns early with error still null, so the callback sees neither a
            // result nor an exception.
            if (result == null)
                return result;
            if ("success".equals(result.getResult())) {
                UserData userData = new UserData();
                if (null != result.getId()){
                    userData.setId(result. getId());
                    final UserData userData2 = userData;
                    // 绑定别名
                    pushAgent.setAlias("" + userData.getId(), "ixvodex", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean result, String message) {
                            CommonUtil.logInfo("Registv3Task设置别名：" + result + "---" + message);
                            if(!result){
                                pushAgent.deleteAlias("" + userData2.getId(), "ixvodex", new UTrack.ICallBack() {
                                    @Override
                                    public void onMessage(boolean result, String message) {
                                        CommonUtil.logInfo("Registv3Task移除别名：" + result + "---" + message);
                                        pushAgent.setAlias("" + userData2.getId(), "ixvodex", new UTrack.ICallBack() {
                                            @Override
                                            public void onMessage(boolean result, String message) {
                                                CommonUtil.logInfo("Registv3Task重新设置别名：" + result + "---" + message);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                } 
                userData.setPhoto(result. getPhoto());
                userData.setName(param.getName());
                userData.setSex(param.getSex());
                // The remind flags depend on whether the server returned a photo: only "1" when it
                // did, "1" and "999" when it did not.
                if(!TextUtils.isEmpty(result.getPhoto())){
                    PreferenceCacheHelper.setRemindFlag(app, new String[]{"1"});
                }else{
                    PreferenceCacheHelper.setRemindFlag(app, new String[]{"1", "999"});
                }
                // 保存用户信息  保存账号信息
                PreferenceCacheHelper.saveUserData(activity, userData);
                // 保存用户类型
                PreferenceCacheHelper.setUserType(app, 1);

                // 保存登录信息
                PreferenceCacheHelper.saveAccount(activity, param.getPhone(),
                        param.getPassword() == null ? param.getCode() : param.getPassword(), null);
            }
        } catch (Exception exc) {
            if (debug)
                Log.d(taskName, "Exception doing register", exc);
            error = exc;
        }
        return result;
    }

    protected void deliverResult(BaseData result) {
        dismissProgressDialog();
        try {
            // callback is dereferenced without a null check; any exception from it is printed and
            // dropped.
            callback.onResult(25, result, error);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    @Override
    protected Object doInBackground(Object[] arg0) {
        return register((Void[]) arg0);
    }

    @Override
    protected void onCancelled() {
        dismissProgressDialog();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((BaseData) result);
    }

    @Override
    protected void onPreExecute() {
        if (debug)
            Log.d(taskName, "onPreExecute()");
        showProgressDialog();
    }
}
