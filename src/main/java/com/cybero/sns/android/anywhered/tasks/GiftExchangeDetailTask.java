/*
 * Fetches one gift-exchange order by id while a cancelable progress dialog is shown. The dialog
 * opens in onPreExecute and closes either in onCancelled or at delivery, so it is state shared
 * between those hooks. The listener hears back only when the server's BaseData reports "success",
 * and then receives just the OrderData with code 100. Any other outcome closes the dialog without
 * a callback.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.OrderData;
import com.ixvodex.hissian.result.Pair;

public class GiftExchangeDetailTask extends BaseTask<Void, Void, Pair<BaseData, OrderData>>
{
	/**
	 * Null whenever no dialog is showing; dismissProgress resets it after closing.
	 */
	private ProgressDialog progressDialog;

	public String taskName = "GetGiftExchangeDetailTask";
	private boolean debug = LogHelper.logEnabled;

	private Context context = null;
	private TaskCallback listener = null;
	private Exception error = null;
	private int orderId;

	public GiftExchangeDetailTask(Context context, int orderId,	TaskCallback listener)
	{
		this.context = context;
		this.listener = listener;
		this.orderId = orderId;
	}
	
	/**
	 * 显示进度框
	 */
	private ProgressDialog showProgress()
	{
		progressDialog = null;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在获取");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}
	
	
	/**
	 * 关闭进度框
	 */
	private void dismissProgress()
	{
		// Dismissing a dialog whose window is no longer attached, for example after its activity
		// has gone, throws IllegalArgumentException, and that case is ignored here.
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		} 
		catch (IllegalArgumentException e){}
	}
	

	@Override
	protected void onPreExecute()
	{
		if (debug)
		{
			Log.d(taskName, "onPreExecute()");
		}
		// 显示进度框
		showProgress();
		
	}

	protected void onCancelled()
	{
		dismissProgress();
	}

	@Override
	protected Pair<BaseData, OrderData> doInBackground(Void... params)
	{
		return loadOrderDetail(params);
	}

	@Override
	protected void onPostExecute(Pair<BaseData, OrderData> result)
	{
		deliverOrderDetail(result);
	}

	/**
	 * 获取订单详情
	 */
	protected Pair<BaseData, OrderData> loadOrderDetail(Void... params)
	{
		if (debug)
		{
			Log.d(taskName, "doInBackground()");
		}
		
		Pair<BaseData, OrderData> result = null;
		try
		{
			result = ActionClient.getInstance().getUserPointsAction().userPrizeDetail(orderId);
		} 
		catch (Exception e)
		{
			// The exception is kept for the callback, and the result stays null.
			error = e;
		}
		return result;
	}

	/**
	 * 获取订单详情
	 */
	protected void deliverOrderDetail(Pair<BaseData, OrderData> result)
	{
		if (debug)
		{
			Log.d(taskName, "onPostExecute()");
		}
		// The dialog is closed first, so it goes away even when the result check below fails or
		// throws.
		dismissProgress();
		if (listener != null)
		{
			try
			{
				if (result.first != null && result.first.getResult() != null
						&& result.first.getResult().equals("success"))
				{
					listener.onResult(100, result.second, error);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
