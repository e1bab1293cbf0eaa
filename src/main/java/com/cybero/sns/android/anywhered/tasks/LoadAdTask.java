/*
 * Loads ad data from the server in the background. It gives the callback the result, or null with
 * the stored exception, under code 201.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Context;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.AdData;

public class LoadAdTask extends BaseTask {
	private Context context;
	private TaskCallback callback;
	private Exception exception;

	public LoadAdTask(Context context, TaskCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	protected AdData loadAd2(Void... params) {
		AdData result = null;
		try {
			result = ActionClient.getInstance().getAdAction().loadAd();
		} catch (Exception e) {
			exception = e;
		}
		return result;
	}

	protected void deliverResult(AdData result) {
		if (callback != null) {
			try {
				// A missing callback drops the result, and exceptions thrown by the callback are
				// swallowed.
				callback.onResult(201, result, exception);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadAd2((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((AdData) result);
	}

}
