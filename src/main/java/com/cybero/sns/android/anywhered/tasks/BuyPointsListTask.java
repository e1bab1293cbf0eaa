/*
 * Fetches the purchasable point options from the user-points action and hands them to the
 * callback. When the live reply is missing or not successful, it falls back to a list cached as
 * JSON in preferences. doInBackground keeps any thrown exception in error rather than letting it
 * escape, and onPostExecute then reports either list together with that error.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.BuyDataList;
import com.ixvodex.hissian.result.BuyPointData;
import com.ixvodex.hissian.result.Pair;
import com.google.gson.Gson;

import java.util.List;

public class BuyPointsListTask extends BaseTask<Void, Void, Pair<BaseData, List<BuyPointData>>> {

	public String tag = "BuyPointsListTask";
	/**
	 * Read once at construction; it gates only the Log.d calls.
	 */
	private boolean debug = LogHelper.debugEnabled;
	private TaskCallback callback;
	private Exception error;
	private Context context;
	
	public BuyPointsListTask(Context context,TaskCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Pair<BaseData, List<BuyPointData>> doInBackground(Void... arg0) {

		if (debug) Log.d(tag, "doInBackground()");
		
		Pair<BaseData, List<BuyPointData>> result = null;
		try {
			result = ActionClient.getInstance().getUserPointsAction().buyPointsList();
		} catch (Exception e) {
			error = e;
		}
		
		return result;
	}
	
	@Override
	protected void onPreExecute() {
		if (debug) Log.d(tag, "onPreExecute()");
	}
	
	@Override
	protected void onPostExecute(Pair<BaseData, List<BuyPointData>> result) {
		if (callback != null) {
			try{
				// All five checks must pass for the live list to be used; a null pair, a null
				// list, or any result string other than exactly "success" takes the cache path
				// instead.
				if (result != null && result.second != null && result.first != null 
						&& result.first.getResult() != null && "success".equals(result.first.getResult())) {
					callback.onResult(110, result.second,error);
				} else {
					// Fall back to the cached buy point list
					Gson gson = new Gson();
					// If nothing is cached, Gson returns null and the callback is skipped;
					// malformed JSON makes Gson throw into the catch below, which also skips the
					// callback.
					BuyDataList data = gson.fromJson(PreferenceCacheHelper.getBuyTypePoint(context), BuyDataList.class);
					if(null != data)
					{
						List<BuyPointData> list = data.getBuyPointData();
						callback.onResult(110, list,error);
					}
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		if (debug) Log.d(tag, "onPostExecute()");
	}
}
