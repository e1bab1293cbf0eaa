/*
 * Submits a cash order built by the caller to the user-points action and reports the outcome to
 * the TaskCallback with code 150. The callback receives both the server result and any exception
 * caught while submitting.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.CashOrderParam;
import com.ixvodex.hissian.result.BaseData;

/**
 * 提交兑换申请
 * 
 */
public class CashOrderTask extends BaseTask {

    private Exception exception;// 程序异常
    private TaskCallback listener;// 调用context回调
    private CashOrderParam orderParam;

    public CashOrderTask(Activity activity,TaskCallback listener, CashOrderParam param) {
        this.listener = listener;
        orderParam=param;
    }

    protected BaseData submitCashOrder(Void... paramses) {
        BaseData result = null;
        try {

            // The result stays null when this call throws, and the exception is kept for
            // deliverResult.
            result = ActionClient.getInstance().getUserPointsAction().addCashOrder(orderParam);

        } catch (Exception e) {
            this.exception = e;
        }
        return result;
    }

    protected void deliverResult(BaseData data) {
        try {
            // Data is null whenever the submit threw, and the exception is then non-null.
            // Exceptions from the callback itself are discarded.
            listener.onResult(150, data, exception);
        } catch (Exception e) {
        }
        // Runs after the callback, so the base post-execute handling sees the same data.
        super.onPostExecute(data);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return submitCashOrder((Void[]) params);
    }

    protected void onPostExecute(Object data) {
        deliverResult((BaseData) data);
    }
}
