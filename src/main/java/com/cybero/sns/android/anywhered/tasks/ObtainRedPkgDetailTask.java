/*
 * Fetches the detail of one red packet by id while a non-cancelable waiting dialog is shown on the
 * caller's activity. onPreExecute opens the dialog, doInBackground calls fetchRedPkgDetail, and
 * onPostExecute hands the result to deliverResult. deliverResult closes the dialog before calling
 * back with code 161. The show and dismiss helpers share the progressDialog field, and onCancelled
 * also dismisses it so the dialog does not stay up when no result is delivered.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.ObtainRedPkgDetailData;

public class ObtainRedPkgDetailTask extends BaseTask {
    private Exception exception;// 异常信息
    private TaskCallback listener;
    private String redPkgId;
    private ProgressDialog progressDialog;// 等待对话框
    private Activity activity;

    public ObtainRedPkgDetailTask(Activity context, TaskCallback listener, String redPkgId) {
        this.listener = listener;
        this.redPkgId = redPkgId;
        activity = context;
    }

    /**
     * 显示等待对话框
     * 
     * @return 对话框
     */
    private ProgressDialog showProgressDialog() {
        progressDialog = null;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("请稍后");
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the dialog stays until deliverResult or onCancelled dismisses it.
        progressDialog.setCancelable(false);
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
                // Clearing the field turns a second dismiss, such as a cancel after delivery, into
                // a no-op.
                progressDialog = null;
            }
        } catch (IllegalArgumentException e) {
            // 视图可能已释放
        }
    }

    /**
     * 获取红包详情
     */
    protected ObtainRedPkgDetailData fetchRedPkgDetail(Void... arg0) {
        ObtainRedPkgDetailData userData = null;
        try {
            userData = ActionClient.getInstance().getRedPkgAction().getObtainRedPkgDetails(redPkgId);
        } catch (Exception e) {
            // On failure, null is returned and the exception is kept for the callback.
            exception = e;
        }
        return userData;
    }

    protected void deliverResult(ObtainRedPkgDetailData data) {
        dismissProgressDialog();
        if (listener != null)
            try {
                listener.onResult(161, data, exception);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchRedPkgDetail((Void[]) params);
    }

    @Override
    protected void onCancelled() {
        dismissProgressDialog();
    }

    @Override
    protected void onPostExecute(Object data) {
        deliverResult((ObtainRedPkgDetailData) data);
    }

    @Override
    protected void onPreExecute() {
        showProgressDialog();
    }

}
