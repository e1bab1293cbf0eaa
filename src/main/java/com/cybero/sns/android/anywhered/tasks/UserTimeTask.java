/*
 * Fetches the user's registration and login times while a cancelable waiting dialog is shown. It
 * calls back with code 55 only when a registration time came back. fetchUserTime turns any reply
 * without a registration time into null. deliverResult then either calls the listener or shows an
 * error toast through ErrorToaster with the stored exception.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.ixvodex.hissian.result.UtimeData;

/**
 * 获取用户注册登陆时间信息
 * 
 */
public class UserTimeTask extends BaseTask {

    private Exception exception;// 异常信息
    private ProgressDialog progressDialog;// 等待对话框
    private Activity activity;// 调用context
    private TaskCallback listener;// 调用context回调

    public UserTimeTask(Activity activity, TaskCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 显示等待对话框
     * 
     * @return 对话框
     */
    private ProgressDialog showProgressDialog() {
        progressDialog = null;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在获取信息!");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 关闭等待对话框
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (IllegalArgumentException e) {
            // 视图可能已释放
        }
    }

    protected UtimeData fetchUserTime(Void... paramses) {
        UtimeData userTime = null;
        try {
            userTime = ActionClient.getInstance().getUserAction().regAndloginTime();
            // A reply whose registration time is null is treated like a failure, but no exception
            // is recorded for it.
            if (userTime != null && userTime.getRegisterTime() != null)
                return userTime;
            else
                return null;
        } catch (Exception e) {
            exception = e;
            return null;
        }

    }

    protected void deliverResult(UtimeData data) {

        dismissProgressDialog();

        // Repeats the registration-time check, so only complete data reaches the listener, and on
        // this path the exception is null. Otherwise ErrorToaster gets the exception, which is
        // also null when the server answered without a registration time.
        if (data != null && data.getRegisterTime() != null)
            try {
                listener.onResult(55, data, exception);
            } catch (Exception e) {
                e.printStackTrace();
            }
        else
            ErrorToaster.showToast(activity, exception);

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchUserTime((Void[]) params);
    }

    protected void onPostExecute(Object userData) {
        deliverResult((UtimeData) userData);
    }

    protected void onPreExecute() {
        showProgressDialog();
    }

    @Override
    protected void onCancelled() {
        dismissProgressDialog();
    }
}
