/*
 * Queries a user's status through friendDetailList and unwraps the second element of the returned
 * pair as UserStatusData. A missing pair, a null second element or any thrown exception leaves the
 * result null. Delivery then shows a toast. Only a non-null result with no recorded error reaches
 * the listener, with code 53.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserStatusData;

/**
 * 获取好友的状态信息
 *
 */
public class FriendStatusTask extends BaseTask<Void, Void, UserStatusData>
{
	private TaskCallback listener;
	private Activity activity;
	private Integer userId;
	private Exception error = null;

	public FriendStatusTask(Activity activity, Integer userId, TaskCallback listener)
	{
		this.activity = activity;
		this.userId = userId;
		this.listener = listener;
	}

	@Override
	protected UserStatusData doInBackground(Void... params)
	{
		return loadFriendStatus(params);
	}

	@Override
	protected void onPostExecute(UserStatusData result)
	{
		deliverFriendStatus(result);
	}

	protected UserStatusData loadFriendStatus(Void... params)
	{
		UserStatusData result = null;
		try
		{
			Pair response = ActionClient.getInstance().getUserAction()
					.friendDetailList(userId);
			if (response != null && response.second != null)
			{
				// The cast assumes the pair's second slot holds UserStatusData. Any other type
				// throws ClassCastException, which is caught and stored as error.
				result = (UserStatusData) response.second;
			}
		}
		catch (Exception e)
		{
			error = e;
		}
		return result;
	}

	protected void deliverFriendStatus(UserStatusData result)
	{
		if (result == null || error != null)
		{
			ErrorToaster.showToast(activity, error);
		}
		else
		{
			try
			{
				listener.onResult(53, result, error);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
