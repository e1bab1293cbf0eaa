/*
 * Fetches one page of the user's cash-exchange order list on a background thread and hands it to a
 * TaskCallback on the UI thread. The constructor fixes the paging window, doInBackground runs the
 * remote call, and onPostExecute forwards the pair together with any exception captured during the
 * call.
 */
package com.cybero.sns.android.anywhered.tasks;

import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.OrderData;
import com.ixvodex.hissian.result.Pair;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;

import java.util.List;

/**
 * Description: 交易记录
 * 
 */
public class BuyCoinsListTask extends BaseTask {

    public String taskName = "BuyCoinsListTask";
    private boolean debug = LogHelper.logEnabled;
    private TaskCallback callback;
    private BaseParam param;
    private Exception error;

    /**
     * The page size is fixed at 20. A first of 0 is treated by deliverResult as the opening page,
     * and any other value as a page to append.
     */
    public BuyCoinsListTask(TaskCallback callback, int first) {
        this.callback = callback;
        param = new BaseParam();
        param.setFirst(first);
        param.setLimit(20);
    }

    /**
     * On failure the exception is stored in error and null is returned, so the callback gets a
     * null result with a non-null error.
     */
    protected Pair<BaseData, List<OrderData>> fetchCashExchangeList(Void... params) {
        Pair<BaseData, List<OrderData>> result = null;
        try {
            result = ActionClient.getInstance().getUserPointsAction().userAccountCashExchangeList(param);
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    protected void deliverResult(Pair<BaseData, List<OrderData>> result) {
        if (this.callback != null) {
            try {
                // 191: first page loaded, 192: further page appended
                if (param.getFirst() == 0) {
                    callback.onResult(191, result, error);
                } else {
                    callback.onResult(192, result, error);
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
        return fetchCashExchangeList((Void[]) arg0);
    }

    @Override
    protected void onCancelled() {

    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Pair<BaseData, List<OrderData>>) result);
    }
}
