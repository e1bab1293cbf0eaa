/*
 * Runs a load step and reports its outcome, optionally behind a wait dialog. doInBackground calls
 * load with the first parameter and wraps either the data or the thrown exception in a Result.
 * onPostExecute hands that to handleResult, which closes the dialog, runs the onSuccess or
 * onFailure hook, then tells the callback with the task's requestCode. Subclasses implement load
 * and may override the hooks.
 */
package com.cybero.sns.android.rpc.task;

import android.app.Activity;

import com.cybero.sns.android.anywhered.tasks.AsyncTask;
import com.cybero.sns.android.anywhered.util.DebugLog;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.widget.WaitDialog;
import com.ixvodex.hissian.result.BaseData;

public abstract class BaseTask<T extends BaseData, P> extends AsyncTask<P, Void, Result<T>> {
    protected final String tag = getClass().getSimpleName();
    protected final Activity activity;
    /**
     * Passed back to the callback so one callback can tell several tasks apart.
     */
    protected final int requestCode;
    private final boolean showProgress;
    /**
     * Created only when showProgress is true; otherwise it stays null, which the null checks below
     * rely on.
     */
    private WaitDialog progressDialog;
    private Callback<T> callback;


    public BaseTask(Activity activity, int requestCode, boolean showProgress) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.showProgress = showProgress;
        if (showProgress)
            progressDialog = new WaitDialog(this.activity);
    }

    /**
     * Returns this cast to the caller's chosen subtype so calls can be chained; the cast is
     * unchecked.
     */
    public <E extends BaseTask> E setCallback(Callback<T> callback) {
        this.callback = callback;
        return (E) this;
    }


    @SafeVarargs
    @Override
    protected final Result<T> doInBackground(P... params) {
        Result<T> result;
        try {
            // Only the first parameter is used; a null or empty parameter array passes null to
            // load.
            T data = load(params != null && params.length > 0 ? params[0] : null);
            result = new Result<>(data, null);
        } catch (Exception ex) {
            DebugLog.errorWithException(tag, "doInBackground error...", ex);
            result = new Result<>(null, ex);
        }
        return result;
    }

    public abstract T load(P p) throws Exception;

    @Override
    protected void onCancelled() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        DebugLog.debug(tag, "onPreExecute...");
        if (progressDialog != null && !progressDialog.isShowing() && showProgress) {
            progressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(Result<T> result) {
        handleResult(result);
    }

    protected void handleResult(Result<T> result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result.error == null) {
            onSuccess(result.data);
            // A null error with null data still runs onSuccess, but then shows the server error
            // toast instead of calling the callback.
            if (result.data != null) {
                if (callback != null) {
                    callback.onResponse(requestCode, result.data);
                }
            } else {
                ToastUtil.showToastOnUiThread("服务器异常!");
            }
        } else {
            // onFailure runs before callback.onError, which receives the whole Result.
            onFailure(result.error);
            if (callback != null) {
                callback.onError(requestCode, result);
            }
        }
    }

    /**
     * Empty default hook; it receives the data even when that data is null.
     */
    public void onSuccess(T t) {

    }

    public void onFailure(Exception e) {
        DebugLog.error(tag, e.toString());
    }

}
