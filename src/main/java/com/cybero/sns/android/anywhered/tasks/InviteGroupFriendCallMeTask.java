/*
 * Builds a GroupBaseParam from easemobGroupId and groupId, sends inviteFrdCallMeInGroup through
 * the call action, and reports the BaseData plus any caught exception to the listener under code
 * 168. doInBackground and onPostExecute only cast and forward to requestInvite and deliverResult.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.result.BaseData;

/**
 * @description:群组邀请好友请求自己视频通话
 * 
 */
public class InviteGroupFriendCallMeTask extends BaseTask {
	private TaskCallback listener;
	private String easemobGroupId;
	private Integer groupId;
	private Exception error;
	public String tag = "InviteGrpFrdCallMeTask";
	private boolean debug = LogHelper.logEnabled;

	public InviteGroupFriendCallMeTask(TaskCallback listener, String easemobGroupId, Integer groupId) {
		this.listener = listener;
		this.easemobGroupId = easemobGroupId;
		this.groupId = groupId;
	}

	protected BaseData requestInvite(Void... params) {
		if (debug) {
			Log.d(tag, "doInBackground()");
		}

		BaseData result = null;
		try {
			// The parameter is built inside the try, so a failure while building it is also stored
			// in error rather than thrown.
			GroupBaseParam gParam = new GroupBaseParam();
			gParam.setEasemobGrpId(easemobGroupId);
			gParam.setGroupId(groupId);
			// Unlike the other log calls in this class, this one runs whether or not debug is set.
			Log.d(tag, "环信id:" + easemobGroupId + "-----我的群组id:" + groupId);
			result = ActionClient.getInstance().getCallAction().inviteFrdCallMeInGroup(gParam);
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	protected void deliverResult(BaseData result) {
		super.onPostExecute(result);
		if (debug) {
			Log.d(tag, "onPostExecute()");
		}

		// With no listener the result is discarded; exceptions from the listener are printed and
		// not rethrown.
		if (listener != null) {
			try {
				listener.onResult(168, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestInvite((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (debug) {
			Log.d(tag, "onPreExecute()");
		}
	}
}
