/*
 * Fetches the setting data from the black-setting action and passes it, with any exception caught,
 * to the TaskCallback with code 11.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.SettingData;

public class SettingTask2 extends BaseTask {
    private Exception exception;// 异常信息
    private TaskCallback listener;// 调用context回调

    public SettingTask2(Activity activity, TaskCallback listener) {
        this.listener = listener;
    }

    protected SettingData fetchSetting(Void... paramses) {
        SettingData sd = null;
        try {

            sd = ActionClient.getInstance().getBlackSettingAction().getSetting();

        } catch (Exception e) {
            exception = e;
        }
        // Null when the call threw; the exception is then stored for deliverResult.
        return sd;
    }

    protected void deliverResult(SettingData data) {

        // Without a listener the result is dropped.
        if (listener != null)

            try {
                // Errors thrown by the callback are printed and not rethrown.
                listener.onResult(11, data, exception);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    protected Object doInBackground(Object[] params) {

        return fetchSetting((Void[]) params);
    }

    protected void onPostExecute(Object data) {
        deliverResult((SettingData) data);
    }
}
