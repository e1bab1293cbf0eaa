/*
 * Fetches the list of coin purchase options in the background and hands it to a TaskCallback under
 * code 155. The remote call returns a Pair: first carries the status and second the list. If that
 * response is missing, is not "success", or has no list, deliverResult falls back to a JSON copy
 * cached in preferences. Gson parses that copy into a BuyDataList, and its list is passed on in
 * the same way.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.BuyCoinData;
import com.ixvodex.hissian.result.BuyDataList;
import com.ixvodex.hissian.result.Pair;
import com.google.gson.Gson;

import java.util.List;

public class BuyCoinsListTask2 extends BaseTask{
	
	public String tag = "BuyCoinsListTask";
	private boolean debug = LogHelper.logEnabled;
	
	private Context context;
	private TaskCallback callback;
	private Exception error;
	
	public BuyCoinsListTask2(Context context, TaskCallback callback){
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if(debug){
			Log.d(tag, "onPreExecute()");
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestInBackground((Void[])params);
	}
	
	protected Pair<BaseData, List<BuyCoinData>> requestInBackground(Void... arg0) {
		if(debug){
			Log.d(tag, "doInBackground()");
		}
		
		Pair<BaseData, List<BuyCoinData>> result = null;
		try {
			result = ActionClient.getInstance().getUserPointsAction().buyCoinsList();
		} catch (Exception e) {
			result = null;
			error = e;
		}
		
		return result;
	}

	protected void deliverResult(Pair<BaseData, List<BuyCoinData>> result) {
		if(debug){
			Log.d(tag, "onPostExecute()");
		}
		
		if(callback != null){
			try {
				// Every one of these null checks must pass before result.second is used; if any
				// fails, the cached copy is used instead.
				if(result!=null&&result.second!=null&&result.first!=null&&result.first.getResult()!=null&&"success".equals(result.first.getResult()))
					callback.onResult(155, result.second, error);
				else{
					BuyDataList local = new Gson().fromJson(PreferenceCacheHelper.getBuyTypeCoins(context), BuyDataList.class);
					// An empty cache makes Gson return null, so no callback fires. Malformed
					// cached JSON throws into the catch below, which also skips the callback.
					if(local!=null){
						List<BuyCoinData> data = local.getBuyCoinDataList();
						callback.onResult(155, data, error);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Pair<BaseData, List<BuyCoinData>>)result);
	}
}
