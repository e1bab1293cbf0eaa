/*
 * Opens a red packet by id in the background and delivers the detail with code 49. No dialog is
 * shown here. deliverResult calls ProgressHelper.dismiss, so any indicator shown through that
 * helper elsewhere closes when the result arrives.
 */
package com.cybero.sns.android.anywhered.tasks;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.ProgressHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.ObtainRedPkgDetailData;

/**
 * 拆红包
 * 
 * @category com.cybero.sns.android.anywhered.tasks
 */
public class OpenRedPkgTask extends BaseTask {

	private TaskCallback callback;
	private Exception error;
	private String redPkgId;
	public OpenRedPkgTask(String redPkgId, TaskCallback callback) {
		this.redPkgId = redPkgId;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * The inner catch stores an Exception in error. The outer catch silently absorbs any other
	 * Throwable, such as an Error, leaving result null and error unset, so the callback then
	 * receives two nulls.
	 */
	protected ObtainRedPkgDetailData openRedPkg2(Void... params) {
		ObtainRedPkgDetailData result = null;
		try {
			try {
				result = ActionClient.getInstance().getRedPkgAction().openRedPkg(redPkgId);
			} catch (Exception e) {
				error = e;
				if (LogHelper.logEnabled) {
					e.printStackTrace();
					Anywhered.writeDebugLog(e.toString());
				}
			}
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * The dismiss happens before the callback, so the indicator closes even if the callback
	 * throws. Such an exception is printed, and it is written to the debug log only when logging
	 * is enabled.
	 */
	protected void deliverResult(ObtainRedPkgDetailData result) {
		ProgressHelper.dismiss();
		try {
			callback.onResult(49, result,error);
		} catch (Exception e) {
			e.printStackTrace();
			if (LogHelper.logEnabled) {
				Anywhered.writeDebugLog("OpenRedPackagerTask:");
				Anywhered.writeDebugLog(e.toString());
				System.out.println(e.toString());
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return openRedPkg2((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ObtainRedPkgDetailData)result);
	}

}
