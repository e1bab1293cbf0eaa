/*
 * Fetches seat data for one seat index from the fried-golden-flower action and passes the pair of
 * status BaseData and seat list to a callback under code 199. No UI is shown, and the pre-execute
 * and cancel hooks are empty. A failure leaves the result null, and the exception is kept for
 * delivery.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.FGFSeat;
import com.ixvodex.hissian.result.Pair;

import java.util.List;

public class GetGoldFlowerSeatTask extends BaseTask {
    private String TAG = "GoldFlowerObSeatTask";

    private TaskCallback callback;
    private Exception error;
    private int seatIndex; 

    public GetGoldFlowerSeatTask(int seatIdx, TaskCallback cb) {
        this.callback = cb;
        this.seatIndex = seatIdx;
    }

    @Override
    protected void onPreExecute() {
    }

    protected Pair<BaseData, List<FGFSeat>> fetchSeats(Void... args) {
        Pair<BaseData, List<FGFSeat>> result = null;
        try {
            // The server call gets the index plus one, so a caller passing 0 requests seat 1; the
            // stored seatIndex itself keeps the value given.
            result = ActionClient.getInstance().getFriedGoldenFlowerAction().obtainSeat(seatIndex + 1);
        } catch (Exception e) {
            error = e;
            if(LogHelper.logEnabled)
                Log.d(TAG, Log.getStackTraceString(e));
        }

        return result;
    }

    protected void deliverResult( Pair<BaseData, List<FGFSeat>> result) {
        if (callback != null) {
            try{
               // Delivery happens even when result is null, so the callback must check the error
               // argument.
               callback.onResult(199, result, error);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
           
        }
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchSeats((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Pair<BaseData, List<FGFSeat>>) result);
    }
}
