/*
 * Claims the points for one task id and reports only a successful claim to the callback. A
 * cancelable dialog opens in onPreExecute and closes in deliverResult or onCancelled.
 * fetchTaskPoints sends the task id in a PointsParam. deliverResult either calls back with code 96
 * or shows a toast describing the failure, so the listener never hears about failures.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.PointsParam;
import com.ixvodex.hissian.result.BasePoints;

public class UserPointsCheckinTask extends BaseTask {
    public String tag = "UserPointsCheckinTask";
    private boolean debug = LogHelper.logEnabled;
    private Context context;
    private TaskCallback listener;
    private ProgressDialog progressDialog;// 等待对话框
    private Exception exception;// 异常信息
    private int taskId;

    public UserPointsCheckinTask(Context context, int id, TaskCallback listener) {
        this.context = context;
        this.listener = listener;
        this.taskId = id;
    }

    /**
     * 显示等待对话框
     * 
     * @return 对话框
     */
    private ProgressDialog showProgressDialog() {
        progressDialog = null;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("领取积分");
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

    protected BasePoints fetchTaskPoints(Void... params) {
        if (debug)
            Log.d(tag, "doInBackground()");
        BasePoints basePoints = null;
        try {
            PointsParam params2 = new PointsParam();
            params2.setTaskId(taskId);
            basePoints = ActionClient.getInstance().getUserPointsAction().getTaskPoints(params2);
        } catch (Exception e) {
            // Leaves basePoints null, which deliverResult treats as a network failure.
            exception = e;
        }
        return basePoints;
    }

    protected void deliverResult(BasePoints basePoints) {
        if (debug)
            Log.d(tag, "onPostExecute()");
        dismissProgressDialog();
        // With no listener nothing is shown at all, not even the failure toasts.
        if (listener != null) {
            try {
                // There are three outcomes. Success calls back. A non-success result toasts the
                // server's desc, or a fixed server message when desc is null. A null result toasts
                // a fixed network message.
                if (basePoints != null) {
                    if ("success".equals(basePoints.getResult())) {
                        // Reached only when the call did not throw, so the exception passed here
                        // is null.
                        listener.onResult(96, basePoints, exception);
                    } else {
                        // 显示后台定义信息
                        if (basePoints.getDesc() != null)
                            Toast.makeText(context, basePoints.getDesc(), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(context, "服务器链接失败，请稍后重试～", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(context, "网络链接失败，请稍后重试～", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Failures in the callback or a toast are printed and not rethrown.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchTaskPoints((Void[]) params);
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
        showProgressDialog();
    }
}
