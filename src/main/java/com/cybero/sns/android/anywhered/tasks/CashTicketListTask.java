/*
 * Requests a list of cash tickets using the paging or filter values the caller put in param, and
 * passes the reply and any caught exception to the callback.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CashTicketData;
import com.ixvodex.hissian.result.Pair;

import java.util.List;

public class CashTicketListTask extends BaseTask<Void, Void, Pair<BaseData, List<CashTicketData>>> {
    private TaskCallback callback;
    private BaseParam param;
    private Exception error;

    public CashTicketListTask(Activity activity, TaskCallback callback, BaseParam param, boolean loadMore) {
        super();
        this.callback = callback;
        this.param = param;
    }

    @Override
    protected Pair<BaseData, List<CashTicketData>> doInBackground(Void... arg0) {
        Pair<BaseData, List<CashTicketData>> result = null;
        try {
            // param is sent exactly as given, since this task sets none of its fields.
            result = ActionClient.getInstance().getUserPointsAction().cashTicketList(param);
        } catch (Exception ex) {
            error = ex;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Pair<BaseData, List<CashTicketData>> result) {
        try {
            // The callback runs before super.onPostExecute, and anything it throws is swallowed
            // silently, so super still runs.
            callback.onResult(149, result, error);
        } catch (Exception e) {
        }
        super.onPostExecute(result);
    }
}
