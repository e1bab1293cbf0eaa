/*
 * Opens a cash red packet for the given uid through the generic base task, which calls load; any
 * exception thrown in load propagates to that caller.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.task.BaseTask;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.ObtainCashRedPkgData;

public class OpenCashRedPkgTask extends BaseTask<ObtainCashRedPkgData, String> {
	public OpenCashRedPkgTask(Activity activity) {
		super(activity, 0, true);
	}
	@Override
	public ObtainCashRedPkgData load(String uid) throws Exception {
		// Returns the server's data unchanged.
		return ActionClient.getInstance().getRedPkgAction().openCashRedPkg(uid);
	}
}
