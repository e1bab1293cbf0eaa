/*
 * Submits an order for a prize, with receiver name, phone and address, through the user-points
 * action while a cancelable progress dialog is shown. The constructor stores the inputs. The
 * pre-execute hook opens the dialog. doInBackground builds an OrderParam and calls addOrder.
 * onPostExecute closes the dialog and hands the result and any caught exception to the callback.
 * The error field is the only state carried from the background step to delivery, so a failure
 * reaches the callback as a null result plus that exception.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.OrderParam;
import com.ixvodex.hissian.result.BaseData;

public class AddOrderTask extends BaseTask {
    public String logTag = "GetUserPointsTask";
    private boolean debug = LogHelper.logEnabled;
    
    private int prizeId;
    private String receiver, recPhone, address;
    
    private TaskCallback callback;
    
    private Context context;
    private ProgressDialog dialog;
    private Exception error;

    public AddOrderTask(Context context, int prizeId, String receiver, String recPhone, 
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
     * Builds a new dialog on each call and keeps it in the field, so dismissProgressDialog,
     * whether reached from delivery or from onCancelled, closes this same instance.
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
            // The null check and the reset to null make dismissal idempotent: a cancel followed by
            // a second dismiss does nothing the second time.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (final IllegalArgumentException e) {
            // Do nothing.
        }
    }

    /**
     * Every exception is caught rather than allowed to escape, so result stays null and the cause
     * is kept in error for deliverResult.
     */
    protected BaseData submitOrder(Void... args) {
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
            result = ActionClient.getInstance().getUserPointsAction().addOrder(params);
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
               // Reports under the fixed code 99; anything the callback throws is caught and
               // printed, so it does not propagate out of the post-execute hook.
               callback.onResult(99, result, error);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCancelled() {
        dismissProgressDialog();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Arguments given to the task are not used by submitOrder; all inputs come from the
        // constructor.
        return submitOrder((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((BaseData) result);
    }
}
