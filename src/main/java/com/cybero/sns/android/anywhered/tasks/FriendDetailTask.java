/*
 * Loads one user's composite profile for the given id and attaches the device's last known
 * coordinates when they are usable. The application object is reached through the activity, so the
 * activity must belong to an Anywhered application. Failures are kept in error and reported with a
 * toast rather than to the listener. A successful result goes to the listener with code 52.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.location.Location;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.DebugLog;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.UserCompositedData;

public class FriendDetailTask extends BaseTask<Void, Void, UserCompositedData>
{
	private Activity activity;
	private TaskCallback listener;
	private Integer userId;
	/**
	 * Set only by the background load and read afterwards by delivery.
	 */
	private Exception error;

	public FriendDetailTask(Activity activity, Integer userId, TaskCallback listener)
	{
		this.activity = activity;
		this.userId = userId;
		this.listener = listener;
	}

	@Override
	protected UserCompositedData doInBackground(Void... params)
	{
		return loadFriendDetail(params);
	}

	@Override
	protected void onPostExecute(UserCompositedData result)
	{
		deliverFriendDetail(result);
	}

	protected UserCompositedData loadFriendDetail(Void... params)
	{
		UserCompositedData result = null;
		try
		{
			Anywhered app = (Anywhered) activity.getApplication();
			Location location = app.getLastKnownLocationOrThrow();
			BaseParam param = new BaseParam();
			param.setUserId(userId);
			DebugLog.debug("error", "friendDetail参数:" + param);
			// A latitude or longitude of exactly 0 counts as no fix, so both must be non-zero for
			// coordinates to be sent. Otherwise the request carries only the user id.
			if (location != null && location.getLatitude() != 0
					&& location.getLongitude() != 0)
			{
				try
				{
					param.setLatitude(location.getLatitude());
					param.setLongitude(location.getLongitude());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			result = ActionClient.getInstance().getUserNewAction().getCompositedFriendDetail(param);
		}
		catch (Exception e)
		{
			error = e;
			DebugLog.error("error", "friendDetail" + e);
		}
		return result;
	}

	protected void deliverFriendDetail(UserCompositedData result)
	{
		DebugLog.debug("getOtherDetail", "" + result);
		// The toast path also covers a missing listener, so a result is delivered only when a
		// listener exists.
		if (result == null || listener == null)
		{
			ErrorToaster.showToast(activity, error);
		}
		else
		{
			try
			{
				listener.onResult(52, result, error);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}
}
