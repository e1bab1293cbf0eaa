// Stand-in for the Alipay SDK class PayTask (billing): no payment is ever made; every order answers unpaid with
// the SDK's result format, status 6001 (cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={unpaid};result={}";
	}
}
