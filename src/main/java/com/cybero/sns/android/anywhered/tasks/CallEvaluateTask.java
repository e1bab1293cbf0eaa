/*
 * Sends a call evaluation built by the caller through the call action and reports the reply, with
 * any caught exception, to the callback.
 */
package com.cybero.sns.android.anywhered.tasks;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.CallEvaluateParam;
import com.ixvodex.hissian.result.BaseData;

public class CallEvaluateTask extends BaseTask<Void, Void, BaseData> {
    private TaskCallback callback;
    private CallEvaluateParam param;
    private Exception error;

    public CallEvaluateTask(TaskCallback callback, CallEvaluateParam param) {
        super();
        this.callback = callback;
        this.param = param;
    }

    @Override
    protected BaseData doInBackground(Void... arg0) {
        BaseData result = null;
        try {
            result = ActionClient.getInstance().getCallAction().evaluate(param);
        } catch (Exception ex) {
            error = ex;
        }
        return result;
    }

    @Override
    protected void onPostExecute(BaseData result) {
        super.onPostExecute(result);
        try {
            // result is null whenever the request threw, so receivers should check error first;
            // anything the callback throws is swallowed.
            callback.onResult(153, result, error);
        } catch (Exception e) {
        }
    }
}
