/*
 * Sends an edited delivery address (receiver, phone and address for a prize) to the user-points
 * action while a cancelable progress dialog is shown. The flow is the same as an order submission:
 * the dialog opens before the call, and the background step fills an OrderParam and calls
 * editAddress. Delivery closes the dialog and passes the result and any stored exception to the
 * callback under code 100. Cancelling only closes the dialog and does not call back.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.OrderParam;
import com.ixvodex.hissian.result.BaseData;

public class EditAddressTask extends BaseTask {
    public String logTag = "GetUserPointsTask";
    private boolean debug = LogHelper.logEnabled;
    
    private int prizeId;
    private String receiver, recPhone, address;
    
    private TaskCallback callback;
    
    private Context context;
    private ProgressDialog dialog;
    private Exception error;

    public EditAddressTask(Context context, int prizeId, String receiver, String recPhone, 
            String address, TaskCallback cb) {
        this.context = context;
        this.prizeId = prizeId;
        this.receiver = receiver;
        this.recPhone = recPhone;
        this.address = address;
        this.callback = cb;
    }

    @Override
    protected void onPreExecute() {
        if (debug) {
            Log.d(logTag, "onPreExecute()");
        }

        showProgressDialog();
    }

    /**
     * The new dialog is kept in the field so that both delivery and cancellation can dismiss the
     * instance that is actually showing.
     */
    private ProgressDialog showProgressDialog() {
        dialog = null;
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在提交");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        dialog.show();
        return dialog;
    }

    private void dismissProgressDialog() {
        try {
            // Clearing the field after dismissal means a later call, for example from onCancelled
            // after delivery, finds null and does nothing.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (final IllegalArgumentException e) {
            // Do nothing.
        }
    }

    /**
     * Any exception from building the param or from the call leaves result null and is stored in
     * error, which deliverResult passes on.
     */
    protected BaseData submitAddress(Void... args) {
        if (debug) {
            Log.d(logTag, "doInBackground()");
        }
        
        BaseData result = null;
        try {
            OrderParam params = new OrderParam();
            params.setPrizeId(prizeId);
            params.setReceiver(receiver);
            params.setRecPhone(recPhone);
            params.setAddress(address);
            result = ActionClient.getInstance().getUserPointsAction().editAddress(params);
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    protected void deliverResult(BaseData result) {
        if (debug) {
            Log.d(logTag, "onPostExecute()");
        }
        
        dismissProgressDialog();
        
        if (callback != null) {
            try{
               // Reports under code 100 whether or not the call succeeded, so the receiver must
               // check the error argument and a possibly null result.
               callback.onResult(100, result, error);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Cancellation closes the dialog only; no callback is made.
        dismissProgressDialog();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return submitAddress((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((BaseData) result);
    }
}
