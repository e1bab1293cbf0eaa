/*
 * Polls a game's settlement result in up to three attempts and hands the last response, plus any
 * error, to the listener with code 196. A negative gameId leaves the param's game id unset.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.FGFParam;
import com.ixvodex.hissian.result.FGFSettledData;

public class GoldFlowerResultTask extends BaseTask<Void, Void, FGFSettledData> {

	private Exception error;
	private TaskCallback listener;
	private FGFParam param;
	
	public GoldFlowerResultTask(int gameId,TaskCallback listener) {
		this.listener = listener;
		param = new FGFParam();
		if(gameId>=0)
			param.setGameId(gameId);
	}
	@Override
	protected FGFSettledData doInBackground(Void... params) {
		return loadSettleResult(params);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onCancelled() {

	}

	@Override
	protected void onPostExecute(FGFSettledData result) {
		deliverSettleResult(result);
	}
	
	protected FGFSettledData loadSettleResult(Void... params)
	{
		FGFSettledData result = null;
		
		int retry = 3;
		for (int i = 0; i < retry; i++) {
			try {
				result = ActionClient.getInstance().getFriedGoldenFlowerAction().getGameSettleResult(param);
				// Only a response whose result is "success" ends the loop early. A non-null
				// response with any other result counts as a failed attempt.
				if (null != result && "success".equals(result.getResult())) {
					// result's success
					break;
				}
				// delayed retry
				if (i == retry - 2) {
					// With retry 3, this runs only when i is 1, giving a 500 ms pause between the
					// second and third attempts; an exception skips the pause.
					Thread.sleep(500);
				}
			} catch (Exception e) {
				// Holds the last exception even if a later attempt returns a result, so the
				// listener may get both.
				error = e;
				if (LogHelper.logEnabled) {
					Log.d("GetGoldFlowerResultTask", Log.getStackTraceString(e));
				}
			}
		}
		return result;
	}
	
	protected void deliverSettleResult(FGFSettledData result)
	{
		if(null != listener)
		{
			try {
				listener.onResult(196, result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
