/*
 * Fetches the charge guide info and calls back only when the reply reports success.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.ChargeGuideData;

public class ChargeGuideTask extends BaseTask<Void, Void, ChargeGuideData> {
    private TaskCallback callback;
    private Exception error;

    public ChargeGuideTask(Activity activity, TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected ChargeGuideData doInBackground(Void... arg0) {
        ChargeGuideData result = null;
        try {
            result = ActionClient.getInstance().getUserPointsAction().getChargeGuideInfo();
            // Returns the reply as soon as it is non-null; otherwise, and on any exception, the
            // task ends with null.
            if (result != null)
                return result;
        } catch (Exception ex) {
            error = ex;
        }
        return null;
    }

    @Override
    protected void onPostExecute(ChargeGuideData result) {
        super.onPostExecute(result);
        try {
            // A null result makes isSuccess throw into the catch, so the callback is never told of
            // failures or of the stored error.
            if (result.isSuccess())
                callback.onResult(165, result, error);
        } catch (Exception e) {
            error = e;
        }
    }
}
