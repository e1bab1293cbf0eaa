/*
 * Fetches the user's coins, points and VIP status, then either hands them to a listener or, with
 * no listener, stores them silently in local preferences. The constructor sets silent mode from
 * whether a listener is given, and falls back to Anywhered.mContext when no context is passed.
 * onPreExecute shows a dialog only when not silent, and fetchUserPoints makes the call.
 * deliverResult dismisses the dialog, then takes the callback path or the cache path.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BasePoints;
import com.ixvodex.hissian.result.UserData;

public class UserPointsTask2 extends BaseTask {
    public String tag = "GetUserPointsTask";
    private boolean debug = LogHelper.logEnabled;
    private TaskCallback listener;
    private ProgressDialog progressDialog;// 等待对话框
    private Exception exception;// 异常信息
    private Context context;
    private boolean silent;

    public UserPointsTask2(Context context, TaskCallback listener) {
        this.listener = listener;
        // silent is true exactly when there is no listener, so silent mode and the cache-writing
        // branch in deliverResult always coincide.
        if (listener != null)
            silent = false;
        else
            silent = true;

        if (context == null) {
            // Without a caller context, the dialog and the preference writes use the
            // application-wide context instead.
            this.context = Anywhered.mContext;
        } else {
            this.context = context;
        }

    }

    /**
     * 显示等待对话框
     * 
     * @return 对话框
     */
    private ProgressDialog showProgressDialog() {
        progressDialog = null;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在获取");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 关闭等待对话框
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (IllegalArgumentException e) {
            // 视图可能已释放
        }
    }

    protected BasePoints fetchUserPoints(Void... params) {
        if (debug)
            Log.d(tag, "doInBackground()");
        BasePoints userData = null;
        try {
            userData = ActionClient.getInstance().getUserPointsAction().getUserPoints();
        } catch (Exception e) {
            this.exception = e;
        }
        return userData;
    }

    protected void deliverResult(BasePoints data) {
        if (debug)
            Log.d(tag, "onPostExecute()");
        // In silent mode no dialog was created, so this does nothing.
        dismissProgressDialog();
        if (listener != null) {
            try {
                listener.onResult(92, data, exception);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 无回调时直接写入本地缓存
            if (data != null) {
                // Each value is written only when the server sent it, so fields that came back
                // null keep their cached values; a null result writes nothing.
                if (data.getCoins() != null)
                    PreferenceCacheHelper.setUserCoins(context, data.getCoins().longValue());
                if (data.getPoints() != null)
                    PreferenceCacheHelper.setUserIntegral(context, data.getPoints().longValue());
                if (data.getVipTime() != null) {
                    // Only vipTime is set on this fresh UserData before saving; how the other
                    // unset fields are handled depends on saveUserData.
                    UserData user = new UserData();
                    user.setVipTime(data.getVipTime());
                    PreferenceCacheHelper.saveUserData(context, user);
                }
                if (data.getVipLevel() != null)
                    PreferenceCacheHelper.setVipLevel(context, data.getVipLevel());

                if (data.getVip() != null)
                    PreferenceCacheHelper.setVipFlag(context, data.getVip());
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchUserPoints((Void[]) params);
    }

    protected void onCancelled() {
        dismissProgressDialog();
    }

    protected void onPostExecute(Object data) {
        deliverResult((BasePoints) data);
    }

    protected void onPreExecute() {
        if (debug)
            Log.d(tag, "onPreExecute()");
        if (!silent)
            showProgressDialog();
    }
}
