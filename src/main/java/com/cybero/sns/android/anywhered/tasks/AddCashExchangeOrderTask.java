/*
 * Submits a cash exchange order through the RPC client's user points action and passes the
 * server's BaseData to a TaskCallback under the fixed code 193. A cancelable progress dialog opens
 * in onPreExecute. It closes either in notifyResult, which onPostExecute reaches, or in
 * onCancelled. After reporting, the task clears its context and callback, so an instance is good
 * for one run.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.AccountCashExchangeOrderParam;
import com.ixvodex.hissian.result.BaseData;

public class AddCashExchangeOrderTask extends BaseTask {

	private TaskCallback callback;
	private Context context;
	private ProgressDialog progressDialog;

	private AccountCashExchangeOrderParam orderParam;

	public String tag = "AddCashExchangeOrderTask";

	public AddCashExchangeOrderTask(Context context, TaskCallback task, AccountCashExchangeOrderParam orderParam) {
		this.context = context;
		this.orderParam = orderParam;
		this.callback = task;
	}

	private ProgressDialog showProgressDialog() {
		progressDialog = null;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在提交");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);

		progressDialog.show();
		return progressDialog;
	}

	/**
	 * A null field makes repeated calls a no-op. An IllegalArgumentException from dismiss is
	 * swallowed and leaves the field set.
	 */
	private void dismissProgressDialog() {
		try {
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException e) {
		}

	}

	/**
	 * Any exception from the client is printed and swallowed, so a failed request reaches the
	 * callback as a null result with a null error argument.
	 */
	protected BaseData addOrder(Void... v) {
		BaseData accountOrder = null;
		try {
			ActionClient client = ActionClient.getInstance();
			accountOrder = client.getUserPointsAction().addAccountCashExchangeOrder(orderParam);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return accountOrder;
	}

	protected void notifyResult(BaseData result) {
		// The dialog is closed before the callback runs, so it is gone even if the callback
		// throws.
		dismissProgressDialog();

		try {
			callback.onResult(193, result, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Dropping both references after the single report releases the context once the result
		// has been delivered.
		context = null;
		callback = null;
	}

	@Override
	protected void onPreExecute() {
		showProgressDialog();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return addOrder((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((BaseData) result);
	}

	@Override
	protected void onCancelled() {
		dismissProgressDialog();
		context = null;
	}
}
