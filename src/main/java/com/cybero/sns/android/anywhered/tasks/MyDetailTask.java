/*
 * Fetches the user's own detail as a BaseData/UserFileData pair and reports it, or null together
 * with the error, to the listener with code 126. The result is typed as Object, so the listener
 * must cast it back to the pair.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserFileData;

public class MyDetailTask extends BaseTask<Void, Void, Object>
{
	private TaskCallback listener;
	private Exception error;

	public MyDetailTask(TaskCallback listener, Activity activity)
	{
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Void... params)
	{
		return loadMyDetail(params);
	}

	protected Object loadMyDetail(Void... params)
	{
		Pair<BaseData, UserFileData> result = null;
		try
		{
			result = ActionClient.getInstance().getUserNewAction().myDetail();
		}
		catch (Exception e)
		{
			error = e;
		}
		return result;
	};

	protected void onPostExecute(Object result)
	{
		try
		{
			listener.onResult(126, result, error);
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
		super.onPostExecute(result);
	};
}
