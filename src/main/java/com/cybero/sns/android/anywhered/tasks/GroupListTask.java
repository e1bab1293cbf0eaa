/*
 * Supplies a user's groups, either from the server one page at a time or, when no user id is
 * given, from the locally stored groups. The groups list passed in is only read: it sets the
 * paging offset and picks the callback code, 167 when it already holds groups and 57 otherwise.
 * The listener receives the result list or null, along with any error.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.content.Context;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.GroupParam;
import com.ixvodex.hissian.result.GroupBaseData;
import com.ixvodex.hissian.result.MyGroupsData;

import java.util.List;

/**
 * 获取用户所在的群列表
 *
 */
public class GroupListTask extends BaseTask<Void, Void, List<GroupBaseData>>
{
	private Context context;
	private TaskCallback listener;
	private Integer userId;
	private Exception error;
	private List<GroupBaseData> groups = null;

	public String taskName = "GetGroupListTask";
	private boolean debug = LogHelper.logEnabled;

	public GroupListTask(Context context, Integer userId, List<GroupBaseData> groups, TaskCallback listener)
	{
		this.context = context;
		this.userId = userId;
		this.listener = listener;
		this.groups = groups;
	}

	@Override
	protected void onPreExecute()
	{
	}

	@Override
	protected List<GroupBaseData> doInBackground(Void... params)
	{
		return loadGroups(params);
	}

	@Override
	protected void onPostExecute(List<GroupBaseData> result)
	{
		deliverGroups(result);
	}
	
	protected List<GroupBaseData> loadGroups(Void... params)
	{
		try
		{
			List<GroupBaseData> groups_result;
			// With no user id the local database path is taken, and it needs context to be an
			// Activity of an Anywhered application.
			if(null != userId)
			{
				GroupParam param = new GroupParam();
				// The offset is the number of groups already held. With 40 held, first is 40 and
				// limit 20 asks for positions 40 to 59.
				if(null == groups)
				{
					param.setFirst(0);
				}
				else
				{
					param.setFirst(groups.size());
				}
				param.setLimit(20);
				param.setUserId(userId);
				MyGroupsData data = ActionClient.getInstance().getGroupAction().myGroups(param);
				if (null == data || null == data.getGroupDatas())
				{
					groups_result = null;
				}
				else
				{
					groups_result = data.getGroupDatas();
				}
			}
			else
			{
				// 读取本地保存的群组
				groups_result = ((Anywhered)((Activity)context).getApplication()).getSqlHelperGroup().getAllGroups();
			}
			return groups_result;
		}
		catch (Exception e)
		{
			error = e;
				if(debug){
					e.printStackTrace();
				}
		}
		finally
		{
			// The context reference is dropped once loading ends, so the task stops holding the
			// activity, and the local path works only on the first run.
			context = null;
		}
		return null;
	}
	
	
	protected void deliverGroups(List<GroupBaseData> result)
	{
		if (listener != null)
		{
			try
			{
				if(null != groups && groups.size() > 0)
				{
					//load next page
					listener.onResult(167, result, error);
				}
				else
				{
					listener.onResult(57, result, error);
				}

			} catch (Exception e)
			{
				if(debug){
					e.printStackTrace();
				}
			}
		}
	}
}
