/*
 * Listens for broadcasts and logs each action. On a connectivity change it shows a CustomDialog
 * whose positive button shows a toast and closes it; the dialog also closes itself three seconds
 * after it is shown, through a Handler.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.easemob.chatchange.widget.CustomDialog;

/**
 * 红包广播接收器
 */
public class RedPacketReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		CommonUtil.logInfo((Object) ("来广播了：" + intent.getAction()));
		// 网络状态变化
		if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle("帅锅~");
			builder.setMessage("系统已赠送您1000金币助您撩妹！");
			builder.setPositiveButton("", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, int which) {
					ToastUtil.showLongToast(context, "抢红包了");
					dialog.dismiss();
				}
			});
			final CustomDialog dialog = builder.createTaskDialog();
			// A system-alert window type lets the dialog appear from a receiver's context, which
			// has no activity window to attach to.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			// Closes the dialog after 3000 ms even if the user has not tapped it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, 3000);

		}
	}
}
