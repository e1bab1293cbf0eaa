/*
 * Fetches the detail of a share by id while a cancelable waiting dialog is shown. onPreExecute
 * shows the dialog, doInBackground calls fetchShareDetail, and onPostExecute routes the result to
 * deliverResult. deliverResult closes the dialog, then calls back with code 65. Both deliverResult
 * and onCancelled dismiss through the shared progressDialog field, which is cleared after
 * dismissal.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.ActivityData;

/**
 * 获取分享详情 <br>
 * 回调参数：原型(65, ActivityData, Exception)
 * 
 */
public class ShareDetailTask extends BaseTask {

    private Exception exception;// 异常信息
    private ProgressDialog progressDialog;// 等待对话框
    private Activity activity;// 调用context
    private TaskCallback listener;// 调用context回调
    private Integer shareId;

    public ShareDetailTask(Activity activity, Integer shareId, TaskCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.shareId = shareId;
    }

    /**
     * 显示等待对话框
     * 
     * @return 对话框
     */
    private ProgressDialog showProgressDialog() {
        progressDialog = null;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在获取");
        progressDialog.setIndeterminate(true);
        // Cancelable, so the user can close the dialog; no cancel listener is attached, so closing
        // it does not stop the fetch.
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

    protected ActivityData fetchShareDetail(Void... paramses) {
        ActivityData sd = null;
        try {
            sd = ActionClient.getInstance().getActivityAction().shareDetail(shareId);
        } catch (Exception e) {
            // The returned data stays null and the exception goes to the callback.
            this.exception = e;
        }
        return sd;
    }

    protected void deliverResult(ActivityData data) {

        // Dismissed before the callback, so the dialog is already gone when the caller reacts to
        // the result.
        dismissProgressDialog();
        if (listener != null)
            try {
                listener.onResult(65, data, exception);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchShareDetail((Void[]) params);
    }

    protected void onCancelled() {
        dismissProgressDialog();
    }

    protected void onPostExecute(Object data) {
        deliverResult((ActivityData) data);
    }

    protected void onPreExecute() {
        showProgressDialog();
    }
}
