/*
 * Sends a gift to a user through the user-points action while a cancelable progress dialog is
 * shown. The constructor stores gift id, quantity, message, recipient user id and a commit id. The
 * background step copies these into a GiftParam, calls giftGiving, and keeps any exception in
 * error. The post-execute step closes the dialog and reports the BaseData result and error to the
 * callback under code 108. Cancelling only closes the dialog.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.GiftParam;
import com.ixvodex.hissian.result.BaseData;

public class GiftGivingTask extends BaseTask {
    public String logTag = "GiftGivingTask";
    private boolean debug = LogHelper.logEnabled;
    
    private TaskCallback callback;
    /**
     * The Integer fields are boxed and handed to the param as they are, so a null passed to the
     * constructor reaches the request as null rather than 0.
     */
    private Integer giftId;
    private Integer qty;
    private String message;
    private Integer userId;
    private String commitId;
    
    private Context context;
    private ProgressDialog dialog;
    private Exception error;
    

    public GiftGivingTask(Context context, TaskCallback callback,Integer giftId,
            Integer qty,String message,Integer userId,String commitId) {
        this.context = context;
        this.callback = callback;
        this.giftId = giftId;
        this.qty = qty;
        this.message = message;
        this.userId = userId;
        this.commitId = commitId;
    }

    @Override
    protected void onPreExecute() {
        if (debug) {
            Log.d(logTag, "onPreExecute()");
        }
        showProgressDialog();
    }

    /**
     * The dialog is kept in a field so dismissProgressDialog, called from both delivery and
     * cancellation, can close it.
     */
    private ProgressDialog showProgressDialog() {
        dialog = null;
        dialog = new ProgressDialog(context);
        dialog.setMessage("赠送礼物");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        dialog.show();
        return dialog;
    }

    private void dismissProgressDialog() {
        try {
            // The null check plus reset lets dismissal run more than once without effect.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (final IllegalArgumentException e) {
            // Do nothing.
        }
    }

    protected BaseData sendGift(Void... args) {
        if (debug) {
            Log.d(logTag, "doInBackground()");
        }
        BaseData result = null;

        try {
            
            // The param is built inside the try, so any exception while filling it is caught the
            // same way as a failed call and ends up in error.
            GiftParam giftParam = new GiftParam();
            giftParam.setGiftId(giftId);
            giftParam.setMessage(message);
            giftParam.setQty(qty);
            giftParam.setUserId(userId);
            giftParam.setCommitId(commitId);
            result = ActionClient.getInstance().getUserPointsAction().giftGiving(giftParam);

        } catch (Exception e) {
            error = e;
        }

        return result;
    }

    protected void deliverResult( BaseData result) {
        if (debug) {
            Log.d(logTag, "onPostExecute()");
        }
        
        dismissProgressDialog();
        
        if (callback!=null){
            try{
               // Calls back under code 108 even when result is null; a failed send shows up only
               // through the error argument.
               callback.onResult(108, result, error);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }

    @Override
    protected void onCancelled() {
        // Cancellation closes the dialog without notifying the callback.
        dismissProgressDialog();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendGift((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((BaseData) result);
    }
}
