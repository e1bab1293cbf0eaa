/*
 * Loads one page of the current user's call details, either from the start or after the rows
 * already held, and passes the raw reply and any caught exception to the callback.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CallDetailData;
import com.ixvodex.hissian.result.Pair;

import java.util.List;

public class CallDetailsTask extends BaseTask<Void, Void, Pair<BaseData, List<CallDetailData>>> {
    private Activity activity;
    private TaskCallback callback;
    private BaseParam param;
    private boolean refresh = false;
    private List<CallDetailData> details;
    private Exception error;

    public CallDetailsTask(Activity activity,List<CallDetailData> details, TaskCallback callback,boolean refresh,BaseParam param) {
        this.activity = activity;
        this.callback = callback;
        this.param = param;
        this.refresh = refresh;
        this.details = details;
    }

    @Override
    protected Pair<BaseData, List<CallDetailData>> doInBackground(Void... arg0) {
        Pair<BaseData, List<CallDetailData>> result = null;
        try {
            // Sets the paging offset: a refresh restarts at 0, otherwise the next page follows the
            // existing list. For example, 40 held rows give first = 40, and with the limit of 20
            // the request asks for up to 20 items from offset 40. details must be non-null when
            // refresh is false, or the exception lands in error and no request is sent.
            if (refresh) {
                param.setFirst(0);
            } else {
                param.setFirst(details.size());
            }

            param.setUserId(PreferenceCacheHelper.getUserId(activity));
            param.setLimit(20);
            result = ActionClient.getInstance().getCallAction().myCallDetails(param);
        } catch (Exception ex) {
            error = ex;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Pair<BaseData, List<CallDetailData>> result) {
        try {
            callback.onResult(151, result, error);
        } catch (Exception e) {
        }

        super.onPostExecute(result);
    }

}
