/*
 * Pages through either hot or newest groups, 20 at a time, and collects them in the caller's list.
 * The offset is that list's size. The list itself, not the server response, goes to the listener
 * with code 169, along with any error.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.GroupListData;
import com.ixvodex.hissian.result.GroupStaticsData;

import java.util.List;

public class HotGroupListTask extends BaseTask<Void, Void, GroupListData>
{

	public String taskName = "GetHotGroupListTask";
	private boolean debug = LogHelper.logEnabled;

	private TaskCallback listener = null;
	private Exception error = null;
	private List<GroupStaticsData> groups = null;
	/**
	 * Chooses the server call: true asks for hot groups, false for new groups.
	 */
	private boolean hot = false;

	public HotGroupListTask(List<GroupStaticsData> groups, Boolean hot, TaskCallback listener)
	{
		this.groups = groups;
		this.hot = hot;
		this.listener = listener;
	}

	@Override
	protected GroupListData doInBackground(Void... params)
	{
		return loadGroupList(params);
	}

	@Override
	protected void onPostExecute(GroupListData result)
	{
		deliverGroupList(result);
	}

	protected GroupListData loadGroupList(Void... params)
	{
		if (debug)
		{
			Log.d(taskName, "doInBackground()");
		}
		 
		GroupListData result = null;
		try
		{
			BaseParam param = new BaseParam();
			if(null != groups && groups.size() > 0)
			{
				param.setFirst(groups.size());
			}
			else
			{
				param.setFirst(0);
			}
			param.setLimit(20);
			if(hot)
			{
				result = ActionClient.getInstance().getGroupAction().getHotGroups(param);
			}
			else
			{
				result = ActionClient.getInstance().getGroupAction().getNewGroups(param);
			}
			
		} 
		catch (Exception e)
		{
			error = e;
			if(debug){
				e.printStackTrace();									
			}
		}
		return result;
	}

	protected void deliverGroupList(GroupListData result)
	{
		if (listener != null)
		{
			try
			{
				if (null != result && result.getResult().equals("success") && null != result.getGroupDatas() )
				{
					if(result.getGroupDatas().size() > 0)
					{
						// Appends into the list passed to the constructor, so the caller's own
						// list grows with each page.
						groups.addAll(result.getGroupDatas());
					}
				}
				// Runs on every outcome. On failure the list is handed back unchanged.
				listener.onResult(169, groups, error);
			} catch (Exception e)
			{
				if(debug){
					e.printStackTrace();									
				}
			}
		}
	}
}
