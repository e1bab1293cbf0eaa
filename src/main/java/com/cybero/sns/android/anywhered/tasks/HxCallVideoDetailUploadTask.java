/*
 * Uploads video call detail for the given HxCallParam through the call action and reports the
 * CallbackData to a TaskCallback under code 185. A null result, whether from an exception or from
 * the server, instead shows a network toast and queues a RetryCallUploadTask with the same
 * parameter.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.HxCallParam;
import com.ixvodex.hissian.result.CallbackData;

/**
 * @description: 视频结算
 * 
 */
public class HxCallVideoDetailUploadTask extends BaseTask {
    private TaskCallback listener;
    private HxCallParam param;
    private Exception error;
    private boolean debug = LogHelper.logEnabled;

    public HxCallVideoDetailUploadTask(TaskCallback listener, HxCallParam param) {
        this.listener = listener;
        this.param = param;
    }

    protected CallbackData uploadDetail(Void... params) {
        if (debug) {
            Log.d("HxVideoCallDetailUp", "doInBackground...");
        }

        CallbackData result = null;
        try {
            result = ActionClient.getInstance().getCallAction().hxCallVideoDetailUpload(param);
        } catch (Exception e) {
            // On failure result stays null, which sends deliverResult down the retry branch; the
            // stack trace is printed only when debug logging is on.
            error = e;
            if (debug) {
                e.printStackTrace();
            }
        }
        return result;
    }

    protected void deliverResult(CallbackData result) {
        super.onPostExecute(result);

        if (debug) {
            Log.e("VideoCallActivity", "onPostExecute-result:" + result);
        }

        if (result != null) {
            try {
                // listener is not checked for null here; a null listener throws inside this try,
                // and the catch swallows it, printing only in debug mode.
                listener.onResult(185, result, error);
            } catch (Exception e) {
                if (debug) {
                    e.printStackTrace();
                }
            }
        } else {
            ToastUtil.showToast(Anywhered.mContext, "网络异常,请检查网络设置!");
            // 加入重试任务
            RetryCallUploadTask.resetRetryCount();
            new RetryCallUploadTask(param).executeN();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadDetail((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((CallbackData) result);
    }
}
