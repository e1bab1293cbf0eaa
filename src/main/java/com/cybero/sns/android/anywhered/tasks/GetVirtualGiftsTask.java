/*
 * Fetches the virtual gift list from the user-points action with a default BaseParam while a
 * cancelable progress dialog is shown. The background step returns a pair of status BaseData and
 * VirtualGiftsData. The post-execute step closes the dialog. Only when the status reads "success"
 * does it pass the gift data on to the callback under code 107. With any other status the dialog
 * is closed and no callback is made.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.VirtualGiftsData;

public class GetVirtualGiftsTask extends BaseTask {
    public String logTag = "GetVirtualGiftsTask";
    private boolean debug = LogHelper.logEnabled;
    
    private TaskCallback callback;
    
    private Context context;
    private ProgressDialog dialog;
    private Exception error;

    public GetVirtualGiftsTask(Context acty, TaskCallback cb) {
        this.context = acty;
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
     * A fresh dialog is created on each call and stored, so dismissProgressDialog closes the one
     * currently shown.
     */
    private ProgressDialog showProgressDialog() {
        dialog = null;
        dialog = new ProgressDialog(context);
        dialog.setMessage("获取礼物列表");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        dialog.show();
        return dialog;
    }

    private void dismissProgressDialog() {
        try {
            // Resetting the field to null keeps a second dismissal, such as cancel after delivery,
            // from acting again.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (final IllegalArgumentException e) {
            // Do nothing.
        }
    }

    protected Pair<BaseData, VirtualGiftsData> fetchVirtualGifts(Void... args) {
        if (debug) {
            Log.d(logTag, "doInBackground()");
        }
        Pair<BaseData, VirtualGiftsData> result = null;
        try {
            // No paging fields are set on the param, so the request carries only BaseParam
            // defaults.
            BaseParam params = new BaseParam();
            result = ActionClient.getInstance().getUserPointsAction().getVirtualGifts(params);
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    protected void deliverResult(Pair<BaseData, VirtualGiftsData> result) {
        if (debug) {
            Log.d(logTag, "onPostExecute()");
        }
        
        dismissProgressDialog();
        
        if (callback != null) {
            try{
               // The null checks on first and its result come before the string comparison. Only
               // the second element, the gift data, reaches the callback, not the whole pair.
               // error is null on this path, because it is set only when the call throws, and then
               // no result exists.
               if (result.first != null && result.first.getResult() != null
                       && result.first.getResult().equals("success")) {
                  callback.onResult(107, result.second, error);
               }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Cancelling closes the dialog and skips the callback.
        dismissProgressDialog();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchVirtualGifts((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Pair<BaseData, VirtualGiftsData>) result);
    }
}
