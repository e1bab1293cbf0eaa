/*
 * Sends the server a notification about a cash red packet for the given uid. The generic base task
 * calls load, and load lets any exception propagate to its caller.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.task.BaseTask;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;

public class NotifyCashRedPkgTask extends BaseTask<BaseData, String> {
	public NotifyCashRedPkgTask(Activity activity) {
		super(activity, 0, false);
	}
	@Override
	public BaseData load(String uid) throws Exception {
		return ActionClient.getInstance().getPkMarryAction().notifyShareCashRedPkg(uid);
	}
}
