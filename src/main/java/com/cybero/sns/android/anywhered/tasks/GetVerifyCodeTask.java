/*
 * Requests a verification code for a phone number and code type from the verify-code action while
 * a titled, cancelable progress dialog is shown on the given Activity. The param is built once in
 * the constructor. The background step sends it and keeps any exception. The post-execute step
 * closes the dialog and reports the result and error under code 27. Cancelling closes the dialog
 * without a callback.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.CodeParam;
import com.ixvodex.hissian.result.BaseData;

public class GetVerifyCodeTask extends BaseTask {
    public String logTag = "LoginTask";
    private boolean debug = LogHelper.logEnabled;

    private CodeParam param;
    
    private TaskCallback callback;
    
    private Activity activity;
    private ProgressDialog dialog;
    private Exception error;

    public GetVerifyCodeTask(Activity acty, TaskCallback cb, String phone, Integer type) {
        this.activity = acty;
        this.callback = cb;
        param = new CodeParam();
        param.setPhone(phone);
        param.setType(type);
    }

    @Override
    protected void onPreExecute() {
        if (debug) {
            Log.d(logTag, "onPreExecute()");
        }

        showProgressDialog();
    }

    /**
     * The dialog is attached to the Activity passed in and kept in a field, so delivery and
     * cancellation close the same instance.
     */
    private ProgressDialog showProgressDialog() {
        dialog = null;
        dialog = new ProgressDialog(activity);
        dialog.setTitle("稍等");
        dialog.setMessage("正在获取");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        dialog.show();
        return dialog;
    }

    private void dismissProgressDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (final IllegalArgumentException e) {
            // The IllegalArgumentException from dismiss is printed rather than ignored; because
            // the reset line is skipped in that case, dialog stays set.
            e.printStackTrace();
        }
    }

    protected BaseData fetchVerifyCode(Void... args) {
        BaseData result = null;

        try {
            // Any exception is caught, so the result is null and error holds the cause for
            // delivery.
            result = ActionClient.getInstance().getVerifyCodeAction().getVerifyCode(param);
        } catch (Exception e) {
            error = e;
        }

        return result;
    }

    protected void deliverResult(BaseData result) {
        // Dismissal comes first, so the dialog is closed before the callback runs; exceptions from
        // the callback are printed and not rethrown.
        dismissProgressDialog();
        
        try{
            callback.onResult(27, result, error);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        dismissProgressDialog();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchVerifyCode((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((BaseData) result);
    }
}
