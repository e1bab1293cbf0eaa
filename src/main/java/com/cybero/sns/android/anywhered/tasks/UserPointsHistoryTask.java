/*
 * Loads the points-exchange order history 20 at a time and appends each successful page to the
 * caller's list. That list's size is the offset for the next request, so running the task again
 * with the same list walks through the pages. The listener always receives the accumulated list
 * with code 101 and any error, whether or not a page arrived.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.OrderData;
import com.ixvodex.hissian.result.Pair;

import java.util.List;

public class UserPointsHistoryTask extends BaseTask<Void, Void, Pair<BaseData, List<OrderData>>>
{
	public String taskName = "GetUserPointsHistoryTask";
	private boolean debug = LogHelper.logEnabled;

	private TaskCallback listener = null;
	private Exception error = null;
	private List<OrderData> orders = null;

	public UserPointsHistoryTask(Context context, List<OrderData> orders, TaskCallback listener)
	{
		this.listener = listener;
		this.orders = orders;
	}

	@Override
	protected void onPreExecute()
	{
		if (debug)
		{
			Log.d(taskName, "onPreExecute()");
		}
		
	}

	protected void onCancelled()
	{
	}

	@Override
	protected Pair<BaseData, List<OrderData>> doInBackground(Void... params)
	{
		return loadPointsHistory(params);
	}

	@Override
	protected void onPostExecute(Pair<BaseData, List<OrderData>> result)
	{
		deliverPointsHistory(result);
	}
	
	/**
	 * 获取兑换纪录
	 */
	protected Pair<BaseData, List<OrderData>> loadPointsHistory(Void... params)
	{
		if (debug)
		{
			Log.d(taskName, "doInBackground()");
		}
		 
		Pair<BaseData, List<OrderData>> result = null;
		try
		{
			BaseParam param = new BaseParam();
			// A null or empty list starts at 0. With 20 orders already held, the next request
			// starts at position 20.
			if(null != orders && orders.size() > 0)
			{
				param.setFirst(orders.size());
			}
			else
			{
				param.setFirst(0);
			}
			param.setLimit(20);
			result = ActionClient.getInstance().getUserPointsAction().userPrizeList(param);
		} 
		catch (Exception e)
		{
			error = e;
		}
		return result;
	}

	/**
	 * 获取兑换纪录
	 */
	protected void deliverPointsHistory(Pair<BaseData, List<OrderData>> result)
	{
		if (debug)
		{
			Log.d(taskName, "onPostExecute()");
		}
		if (listener != null)
		{
			try
			{
				// A page is kept only when the server reports "success" and returns at least one
				// order. An empty page leaves the list unchanged.
				if (null != result && null != result.first && "success".equals(result.first.getResult()) 
						&& null != result.second && result.second.size() > 0)
				{
					orders.addAll(result.second);
				}
				listener.onResult(101, orders, error);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
