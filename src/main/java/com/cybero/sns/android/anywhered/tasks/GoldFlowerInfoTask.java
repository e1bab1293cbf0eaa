/*
 * Requests the current game info with a fresh, empty FGFParam and passes the result and any error
 * to the listener with code 195. The loop allows a single attempt because retry is 1. Raising
 * retry would repeat the call until a non-null result arrives. The onPreExecute and onCancelled
 * overrides do nothing.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.FGFParam;
import com.ixvodex.hissian.result.FGFGameData;

public class GoldFlowerInfoTask extends BaseTask<Void, Void, FGFGameData> {

	private Exception error;
	private TaskCallback listener;
	private FGFParam param;
	
	public GoldFlowerInfoTask(TaskCallback listener) {
		this.listener = listener;
		param = new FGFParam();
	}
	@Override
	protected FGFGameData doInBackground(Void... params) {
		return loadGameInfo(params);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onCancelled() {

	}

	@Override
	protected void onPostExecute(FGFGameData result) {
		deliverGameInfo(result);
	}
	
	protected FGFGameData loadGameInfo(Void... params)
	{
		FGFGameData result = null;
		
		int retry = 1;
		for (int i = 0; i < retry; i++) {
			try {
				result = ActionClient.getInstance().getFriedGoldenFlowerAction().getGameInfo(param);
				if (null != result) {
					break;
				}
			} catch (Exception e) {
				error = e;
				if (LogHelper.logEnabled) {
					Log.d("GetGoldFlowerInfoTask", Log.getStackTraceString(e));
				}
			}
		}
		return result;
	}
	protected void deliverGameInfo(FGFGameData result)
	{
		if(null != listener)
		{
			try {
				listener.onResult(195, result, error);
			} catch (Exception e) {
				e.printStackTrace();
				// If the listener throws on the real result, it is called once more with a null
				// result. A failure of that second call is ignored.
				try {
					listener.onResult(195, null, error);
				} catch (Exception e1) {
				}
			}
		}
	}

}
