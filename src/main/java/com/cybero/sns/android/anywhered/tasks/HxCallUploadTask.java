package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.task.BaseTask;
import com.ixvodex.hissian.params.HxCallParam;
import com.ixvodex.hissian.result.CallbackData;

/**
 * Uploads the given call detail record through the call action and returns the server's reply.
 * Exceptions propagate to BaseTask.
 */
public class HxCallUploadTask extends BaseTask<CallbackData, HxCallParam> {
    public HxCallUploadTask(Activity activity) {
        super(activity, 1, false);
    }

    @Override
    public CallbackData load(HxCallParam param) throws Exception {
        return ActionClient.getInstance().getCallAction().hxCallDetailUpload(param);
    }
}
