/*
 * Sends a registration request in the background after stamping it with the device's first
 * non-loopback IP address. A progress dialog is shown meanwhile, and the RegistData result or the
 * caught exception is reported to the callback with code 121.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.text.TextUtils;

import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ProgressHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.RegisNewParam;
import com.ixvodex.hissian.result.RegistData;

/**
 * Description: 注册
 */
public class RegisterTask extends BaseTask<Void, Void, Object> {

    private Activity activity;
    private TaskCallback callback;
    private RegisNewParam param;
    private Exception error;

    public RegisterTask(Activity activity, TaskCallback callback, RegisNewParam param) {
        this.activity = activity;
        this.callback = callback;
        this.param = param;
    }

    protected Object requestRegistration(Void... params) {

        RegistData result = null;
        try {
            String phoneIP = CommonUtil.getFirstNonLoopbackAddress().toString();
            if (!TextUtils.isEmpty(phoneIP) && phoneIP.contains("/"))
                phoneIP = phoneIP.replace("/", "");
            param.getPhoneParam().setClientAddr(phoneIP);
            result = ActionClient.getInstance().getUserNewAction().regist(param);
        } catch (Exception exc) {
            error = exc;
        }

        return result;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return requestRegistration(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        ProgressHelper.dismiss();
        try {
            // callback is not null-checked; a null callback throws here, and the exception is only
            // printed.
            callback.onResult(121, result, error);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ProgressHelper.show(activity, "注册", "注册中...");
    }

}
