/*
 * Asks the fried-golden-flower action to obtain banker data for a carried coin amount and an
 * operation type, then passes the result to a callback. No dialog is shown, and the pre-execute
 * and cancel hooks are empty. The background step stores any exception in error. Delivery then
 * chooses the callback code from the operation type held in the param.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.FGFBankerParam;
import com.ixvodex.hissian.result.FGFGameData;

public class GetGoldFlowerInfoTask extends BaseTask {
    private String TAG = "GetGoldFlowerInfoTask";
    private FGFBankerParam param;
    private TaskCallback callback;
    private Exception error;

    public GetGoldFlowerInfoTask(long carryCoins, int oprType, TaskCallback cb) {
        this.callback = cb;
        
        param = new FGFBankerParam();
        // Only values from 0 up to Integer.MAX_VALUE - 1 are copied into the int field. For
        // example, -1 or 3,000,000,000 leave carryCoins unset on the param instead of being
        // truncated by the cast.
        if(carryCoins>= 0 && carryCoins < Integer.MAX_VALUE){
            param.setCarryCoins((int)carryCoins);
        }
        
        param.setOprType(oprType);
    }

    @Override
    protected void onPreExecute() {
    }

    protected FGFGameData fetchBankerInfo(Void... args) {
        FGFGameData result = null;
        try {
            result = ActionClient.getInstance().getFriedGoldenFlowerAction().obtainBanker(param);
        } catch (Exception e) {
            // The stack trace is logged only when LogHelper.logEnabled is set; the exception is
            // kept for delivery either way.
            error = e;
            if(LogHelper.logEnabled)
                Log.d(TAG, Log.getStackTraceString(e));
        }

        return result;
    }

    protected void deliverResult( FGFGameData result) {
        if (callback != null) {
            try{
                // Operation type 1 reports under code 197 and type 2 under code 198; with any
                // other type the callback is not called.
                if(param.getOprType() == 1){
                    callback.onResult(197, result, error);
                }
                else if (param.getOprType() == 2){
                    callback.onResult(198, result, error);
                }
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
        return fetchBankerInfo((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((FGFGameData) result);
    }
}
