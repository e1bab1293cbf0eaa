/*
 * Requests a purchase order from the user points action using the given BuyParam. It hands the
 * BuyOrderData, together with any exception caught during the request, to a TaskCallback under
 * code 109. A non-cancelable progress dialog is shown in onPreExecute; its message depends on the
 * goods type, and it is dismissed in notifyResult. Background failures are kept in the error field
 * rather than thrown, so the callback can receive a null result and an exception together.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BuyParam;
import com.ixvodex.hissian.result.BuyOrderData;

public class BuyPointsTask extends BaseTask {

    public String tag = "BuyPointsTask";
    private boolean debug = LogHelper.logEnabled;

    private TaskCallback callback;
    private ProgressDialog progressDialog;
    private BuyParam buyParam;
    private Context context;

    private Exception error;
    
    public BuyPointsTask(Context activity, TaskCallback callback, BuyParam buyParam){
    	this.context = activity;
    	this.callback = callback;
    	this.buyParam = buyParam;
    }

    private ProgressDialog showProgressDialog() {
		progressDialog = null;
		progressDialog = new ProgressDialog(context);
		// buyParam must be non-null here. Goods type 2 selects one message and every other value
		// selects the other.
		if (buyParam.getGoodsType() == 2){
			progressDialog.setMessage("金币充值"); 
		}else{
			progressDialog.setMessage("积分充值"); 
		}
		progressDialog.setIndeterminate(true);
		// The dialog cannot be dismissed by the user; it stays up until notifyResult dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
        return progressDialog;
    }
    
    private void dismissProgressDialog(){
		try {
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {
		}
	}
    
    protected BuyOrderData generateOrder(Void... v) {
        if (debug) Log.d(tag, "doInBackground()");
        BuyOrderData result = null;
        
        try {
            result = ActionClient.getInstance().getUserPointsAction().generateOrders(buyParam);
        }catch (Exception e){
            // The exception is stored, not logged, so notifyResult can forward it; result stays
            // null in that case.
            error = e;
        }
        
        return result;
    }

    protected void notifyResult(BuyOrderData result) {
        if (debug) Log.d(tag, "onPostExecute()");
        
        dismissProgressDialog();
        
        // Without a callback the dialog is still dismissed, but nothing is reported.
        if (callback != null){
            try {
                callback.onResult(109, result, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (debug) Log.d(tag, "onPreExecute()");
        
        showProgressDialog();
    }

    @Override
    protected void onCancelled() {
    	
    }
    
	@Override
	protected Object doInBackground(Object[] params) {
		return generateOrder((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((BuyOrderData)result);
	}
}
