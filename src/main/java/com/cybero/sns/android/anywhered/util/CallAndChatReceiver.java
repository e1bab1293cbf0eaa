/*
 * Watches phone call state broadcasts and, after an answered incoming call from a number ending in
 * a fixed suffix, asks the server what that call cost. Ringing stores the incoming number in a
 * static field on Anywhered, and off-hook sets a static flag if that number matches. Idle starts a
 * delayed CallOverInfoTask only when both are set and the cached user data and type pass, then
 * clears both fields. The task's callback either opens CallOverScoreActivity with the call length
 * and points, or shows a recharge dialog for error code 812.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.CallOverScoreActivity;
import com.cybero.sns.android.anywhered.ScoreRechargeActivity;
import com.cybero.sns.android.anywhered.tasks.CallOverInfoTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CallOverData;
import com.ixvodex.hissian.result.Pair;

public class CallAndChatReceiver extends BroadcastReceiver {
	Handler handler = new Handler();
	/**
	 * Overwritten on every broadcast, so the delayed query, callback and dialog all use the most
	 * recent receiver context.
	 */
	private Context context;
	/**
	 * Kept so that a new query starts only after the previous one has finished.
	 */
	private CallOverInfoTask callTask;

	/**
	 * The result is expected to be a Pair of status and call data; a null result or null status
	 * does nothing.
	 */
	private TaskCallback resultCallback = new TaskCallback() {

		@Override
		public void onResult(int taskType, Object result, Exception e)
				throws Exception {
			if (result != null) {
				Pair<BaseData, CallOverData> pair = (Pair<BaseData, CallOverData>) result;
				if (pair.first == null) {
					return;
				}

				if (pair.first.isSuccess() && pair.second != null) {
					// A missing or zero call length opens no screen, even when the request
					// succeeded.
					if (pair.second.getCallLen() != null
							&& pair.second.getCallLen() > 0) {
						CallOverData data = ((Pair<BaseData, CallOverData>) result).second;
						Intent intent = new Intent(context,
								CallOverScoreActivity.class);
						intent.putExtra("callTimeLen",
								String.valueOf(data.getCallLen()));
						intent.putExtra("callCostPoint",
								String.valueOf(data.getPoints()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						intent.setAction(Intent.ACTION_VIEW);
						context.startActivity(intent);
					}
				} else {
					// Failures with any other error code are dropped without feedback.
					if (pair.first.getErrcode() != null
							&& pair.first.getErrcode().intValue() == 812) {
						showRechargeDialog();
					}
				}
			}
		}
	};

	private void showRechargeDialog() {
		// A zero delay still posts the work to the handler's queue, so the dialog is built outside
		// the task callback.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setMessage(
						"您的通话积分不足，当前通话已结束，请充值积分继续通话！！")
						.setCancelable(false)
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.cancel();
									}
								})
						.setNegativeButton("立即充值",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										Intent intent = new Intent(
												context,
												ScoreRechargeActivity.class);
										intent.putExtra("orderOrigin", 55);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										intent.setAction(Intent.ACTION_VIEW);
										context.startActivity(intent);
									}
								});
				final AlertDialog alert = builder.create();
				// A receiver context has no activity window, so the dialog needs the system alert
				// window type in order to be shown.
				alert.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alert.show();
			}
		}, 0);
	}

	private void requestCallOverData() {
		// Stops overlapping queries when several idle broadcasts arrive close together.
		if (CommonUtil.isTaskFinished(callTask)) {
			String callId = PreferenceCacheHelper
					.getCallAndChatCallId(context);
			callTask = new CallOverInfoTask(resultCallback, callId);
			callTask.executeN();
		}
	}

	@Override
	public void onReceive(Context cxt, Intent intent) {
		context = cxt;
		TelephonyManager telephonyManager = (TelephonyManager) cxt
				.getSystemService(Context.TELEPHONY_SERVICE);

		switch (telephonyManager.getCallState()) {
		case TelephonyManager.CALL_STATE_RINGING:
			// Only set while ringing, so an outgoing call goes off-hook with an empty number and
			// is never flagged.
			Anywhered.reciverPhoneNo = intent
					.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (!TextUtils.isEmpty(Anywhered.reciverPhoneNo)) {
				if (Anywhered.reciverPhoneNo.endsWith("4001234567")) {
					Anywhered.needShowPhoneDialog = true;
				}
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			// 通话结束后查询本次通话的扣费情况
			if (!TextUtils.isEmpty(Anywhered.reciverPhoneNo)) {
				if (Anywhered.reciverPhoneNo.endsWith("4001234567")) {
					if ("男".equals(PreferenceCacheHelper.getUserData(cxt).getSex())) {
						int usertype = PreferenceCacheHelper.getUserType(cxt);
						// A missed or rejected call goes from ringing straight to idle without
						// setting the flag, so no query runs.
						if((usertype != 0) && Anywhered.needShowPhoneDialog){
							// The query runs 2000 ms after the call ends.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									requestCallOverData();
								}
								}, 2000);
						}
					}
				}
			}
			// Cleared on every idle broadcast; the posted runnable does not read these fields, so
			// clearing them here does not affect it.
			Anywhered.reciverPhoneNo = "";
			Anywhered.needShowPhoneDialog = false;
			break;
		default:
			break;
		}
	}
}
