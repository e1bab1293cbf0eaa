/*
 * Fetches the summary for one finished call by its id and forwards the reply and any caught
 * exception to the callback.
 */
package com.cybero.sns.android.anywhered.tasks;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CallOverData;
import com.ixvodex.hissian.result.Pair;

public class CallOverInfoTask extends BaseTask<Void, Void, Pair<BaseData, CallOverData>> {
    private TaskCallback callback;
    private String callId;
    private Exception error;

    public CallOverInfoTask(TaskCallback callback, String callId) {
        super();
        this.callback = callback;
        this.callId = callId;
    }

    @Override
    protected Pair<BaseData, CallOverData> doInBackground(Void... arg0) {
        Pair<BaseData, CallOverData> result = null;
        try {
            // callId is passed through unchanged, and whatever the action throws is kept in error
            // rather than rethrown.
            result = ActionClient.getInstance().getCallAction().getCallOverInfo(callId);
        } catch (Exception ex) {
            error = ex;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Pair<BaseData, CallOverData> result) {
        super.onPostExecute(result);
        try {
            // The callback receives the whole pair, not just the call-over data, so it can inspect
            // the base reply itself.
            callback.onResult(152, result, error);
        } catch (Exception e) {
            error = e;
        }
    }
}
