/*
 * Uploads call detail through the shared ActionClient's call action; load returns the server's
 * CallbackData. instanceCount counts the instances created since resetCount was last called.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.task.BaseTask;
import com.ixvodex.hissian.params.HxCallParam;
import com.ixvodex.hissian.result.CallbackData;

public class HxCallDetailUploadTask extends BaseTask<CallbackData, HxCallParam> {

	// number of tasks created since the last reset
	public static int instanceCount = 0;
    public static void resetCount(){
    	instanceCount = 0;
    }
    public HxCallDetailUploadTask(Activity context) {
    	super(context, 0, false);
    	instanceCount++;
    }

	@Override
	public CallbackData load(HxCallParam param) throws Exception {
		return ActionClient.getInstance().getCallAction().hxCallDetailUpload(param);
	}
}
