/*
 * Fetches the cash-exchange configuration list with a default BaseParam and hands the pair to the
 * callback once.
 */
package com.cybero.sns.android.anywhered.tasks;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BasePoints;
import com.ixvodex.hissian.result.CashExchangeCfgData;
import com.ixvodex.hissian.result.Pair;

import java.util.List;

public class CashExchangeCfgListTask extends BaseTask<Void, Void, Pair<BasePoints, List<CashExchangeCfgData>>> {

	public String tag = "CashExchangeCfgListTask";
	private TaskCallback callback;

	public CashExchangeCfgListTask(TaskCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	protected Pair<BasePoints, List<CashExchangeCfgData>> doInBackground(
			Void... arg0) {

		Pair<BasePoints, List<CashExchangeCfgData>> result = null;
		try {
			BaseParam param = new BaseParam();
			result = ActionClient.getInstance().getUserPointsAction().cashExchangeCfgList(param);

		} catch (Exception ex) {
			// No error field is kept here: a failure is only printed, and the callback then sees a
			// null result with a null error.
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(
			Pair<BasePoints, List<CashExchangeCfgData>> result) {
		try {
			callback.onResult(194, result,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clearing the callback in finally releases the listener even when it throws.
			callback = null;
		}
	}
}
