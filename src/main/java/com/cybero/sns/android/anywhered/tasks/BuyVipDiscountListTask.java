/*
 * Fetches the VIP purchase list with privilege discounts from the user points action. It passes
 * that list, together with any exception caught during the fetch, to a TaskCallback under code
 * 134. It shows no dialog and keeps nothing from the Context argument.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BuyVipDiscountData;

public class BuyVipDiscountListTask extends BaseTask{
    public String tag = "GetDiscoverListTask";
    private boolean debug = LogHelper.logEnabled;

    private TaskCallback callback;

    private Exception error;
    
    /**
     * Only the callback is stored; the Context parameter is not used.
     */
    public BuyVipDiscountListTask(Context activity, TaskCallback callback){
    	this.callback = callback;
    }

    protected BuyVipDiscountData fetchDiscountList(Void... v) {
        BuyVipDiscountData result = null;
        
        try {
            result = ActionClient.getInstance().getUserPointsAction().buyVipListWithPrivDiscount();
        }catch (Exception e){
            // On failure result stays null and the exception reaches the callback through error.
            error = e;
        }
        
        return result;
    }

    protected void notifyResult(BuyVipDiscountData result) {
        if (callback != null){
            try {
                callback.onResult(134, result, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (debug) Log.d(tag, "onPreExecute()");
    }
    
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchDiscountList((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((BuyVipDiscountData)result);
	}
}
