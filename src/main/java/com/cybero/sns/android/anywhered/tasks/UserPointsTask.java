/*
 * Fetches one prize's details by id while a cancelable progress dialog is shown, following the
 * same flow as GiftExchangeDetailTask. The dialog opens in onPreExecute and closes in onCancelled
 * or at delivery. Only a BaseData reporting "success" leads to a callback, which carries just the
 * PrizeData with code 98. Any other outcome, including a thrown exception, closes the dialog with
 * no callback.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.PrizeData;

public class UserPointsTask extends BaseTask<Void, Void, Pair<BaseData, PrizeData>>
{
	private ProgressDialog progressDialog;

	public String taskName = "GetUserPointsTask";
	private boolean debug = LogHelper.logEnabled;

	private Context context = null;
	private TaskCallback listener = null;
	private Exception error = null;
	
	/**
	 * The prize id sent to prizeDetail, set only by the constructor.
	 */
	private int prizeId = 0;

	public UserPointsTask(Context context, int prizeId, TaskCallback listener)
	{
		this.context = context;
		this.listener = listener;
		this.prizeId = prizeId;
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
		// Dismissing throws IllegalArgumentException when the dialog's window is already detached,
		// for example after its activity has finished, and that case is ignored.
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
	protected Pair<BaseData, PrizeData> doInBackground(Void... params)
	{
		return loadPrizeDetail(params);
	}

	@Override
	protected void onPostExecute(Pair<BaseData, PrizeData> result)
	{
		deliverPrizeDetail(result);
	}
	
	/**
	 * 获取奖品详情
	 */
	protected Pair<BaseData, PrizeData> loadPrizeDetail(Void... params)
	{
		if (debug)
		{
			Log.d(taskName, "doInBackground()");
		}
		 
		Pair<BaseData, PrizeData> result = null;
		try
		{
			result = ActionClient.getInstance().getUserPointsAction().prizeDetail(prizeId);
		} 
		catch (Exception e)
		{
			error = e;
		}
		return result;
	}

	/**
	 * 获取奖品详情
	 */
	protected void deliverPrizeDetail(Pair<BaseData, PrizeData> result)
	{
		if (debug)
		{
			Log.d(taskName, "onPostExecute()");
		}
		// Closed before the result is checked, so the dialog goes away on every delivery path.
		dismissProgress();
		if (listener != null)
		{
			try
			{
				if (result.first != null && result.first.getResult() != null
						&& result.first.getResult().equals("success"))
				{
					listener.onResult(98, result.second, error);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
