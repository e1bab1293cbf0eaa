/*
 * Uploads the wagers for one fried-golden-flower game and delivers the returned card data to a
 * callback under code 200. The constructor turns a WagerMsg into a map keyed 1 to 4 and stores it,
 * with the game id, in an upload param. The background step sends the param and keeps any
 * exception, and delivery passes the result and error on. The pre-execute and cancel hooks are
 * empty, and no dialog is shown.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.FGFUploadWagerParam;
import com.ixvodex.hissian.result.FGFCardsData;
import com.ixvodex.hissian.tcpbean.WagerMsg;

import java.util.HashMap;
import java.util.Map;

public class UploadGoldFlowerWagerTask extends BaseTask {
    private String TAG = "GoldFlowerUpWagerTask";

    private TaskCallback callback;
    private Exception error;
    private FGFUploadWagerParam param;

    public UploadGoldFlowerWagerTask(int gameId, WagerMsg wm, TaskCallback cb) {
        this.callback = cb;

        param = new FGFUploadWagerParam();
        // A negative game id leaves the param's game id unset instead of sending it.
        if (gameId >=0) {
            param.setGameId(gameId);
        }
        if(wm != null){
            // Only non-null wagers become entries. A message with only wagers 1 and 3 set yields a
            // map with keys 1 and 3, and a null message leaves no map on the param at all.
            Map<Integer, Long> wagerMap = new HashMap<Integer,Long>();
            if(wm.getWager1()!=null){
                wagerMap.put(1, wm.getWager1());
            }
            if(wm.getWager2()!=null){
                wagerMap.put(2, wm.getWager2());
            }
            if(wm.getWager3()!=null){
                wagerMap.put(3, wm.getWager3());
            }
            if(wm.getWager4()!=null){
                wagerMap.put(4,wm.getWager4());
            }
            param.setWagerMap(wagerMap);
        }
    }

    @Override
    protected void onPreExecute() {

    }
    
    protected FGFCardsData sendWager(Void... args) {
        FGFCardsData result = null;
        try {
            result = ActionClient.getInstance().getFriedGoldenFlowerAction().uploadWager(param);
        } catch (Exception e) {
            error = e;
            // The stack trace is logged only when logging is enabled; the exception is stored
            // regardless.
            if(LogHelper.logEnabled)
                Log.d(TAG, Log.getStackTraceString(e));
        }

        return result;
    }

    protected void deliverResult( FGFCardsData result) {

        if (callback != null) {
            try{
             // Delivery happens even with a null result after a failed upload, so the callback
             // must check error.
             callback.onResult(200, result, error);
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
        return sendWager((Void[])params);
    }

    @Override
    protected void onPostExecute(Object cards) {

        deliverResult((FGFCardsData) cards);
    }
}
