/*
 * Looks up a group's basic details by the given id string and passes them to the listener with
 * code 171. The listener is called only with a non-null result. Because result stays null whenever
 * the call throws, the error passed along on that path is always null, and failures produce no
 * callback.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.GroupDetailData;

public class GroupBasicInfoTask extends BaseTask<Void, Void, GroupDetailData> {
	private Exception error;
	private String groupId;
	private TaskCallback listener;
	
	public String taskName = "GetGroupBasicInforTask";
	private boolean debug = LogHelper.logEnabled;
	public GroupBasicInfoTask(String groupId, TaskCallback listener){
		this.groupId = groupId;
		this.listener = listener;
	}
	@Override
	protected GroupDetailData doInBackground(Void... params) {
		return loadGroupBasicInfo(params);
	}

	@Override
	protected void onPostExecute(GroupDetailData result) {
		deliverGroupBasicInfo(result);
	}

	protected GroupDetailData loadGroupBasicInfo(Void... params)
	{
		
		if (debug)
		{
			Log.d(taskName, "doInBackground()");
		}
		
		GroupDetailData result  = null;
		try {
			result = ActionClient.getInstance().getGroupAction().getGroupBaseInfoByEasemobGrpId(groupId);
		} catch (Exception e) {
			error = e;
			if(debug){
				e.printStackTrace();
			}
		}
		return result;
	}
	
	protected void deliverGroupBasicInfo(GroupDetailData result){
		if (debug)
		{
			Log.d(taskName, "onPostExecute()");
		}
		if(null != listener )
		{
			if(null != result){
				// This log line runs even when debug logging is off.
				Log.d(taskName, "结果:"+result.toString());
				try {
					listener.onResult(171, result, error);
				} catch (Exception e) {
					if(debug){
						e.printStackTrace();						
					}
				}
			}
			
		}
	}
	
}
