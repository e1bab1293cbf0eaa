/*
 * Shows the user a short Toast chosen by the exception's type. When the app-wide log flag is on,
 * it first logs the exception.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.caucho.hessian.client.HessianConnectionException;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.exception.LocationException;
import com.cybero.sns.android.rpc.exception.AuthException;
import com.cybero.sns.android.rpc.exception.BaseException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public class ErrorToaster {
	private static final boolean debug = LogHelper.logEnabled;

	public static void showToast(final Context context, Exception e) {
		if (debug) Log.e("NotificationsUtil", "Toasting for exception: ", e);
		// Logging happens before this check, so a null context still logs, but nothing is shown
		// for a null context or a null exception.
		if (context == null || e == null)
			return;
		// SocketTimeoutException and SocketException both extend IOException, so they must be
		// tested before the IOException branch or their own texts would never be used.
		if(e instanceof SocketTimeoutException) {
			Toast.makeText(context, "\u8bf7\u6c42\u8d85\u65f6", Toast.LENGTH_SHORT).show();
		} else if (e instanceof SocketException) {
			Toast.makeText(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT).show();
		} else if (e instanceof IOException) {
			Toast.makeText(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT).show();
		} else if (e instanceof LocationException) {
			Toast.makeText(context, "\u5b9a\u4f4d\u5931\u8d25" , Toast.LENGTH_SHORT).show();
		} else if (e instanceof AuthException) {
			Toast.makeText(context, "\u9a8c\u8bc1\u5931\u8d25.",Toast.LENGTH_SHORT).show();
		} else if (e instanceof TimeoutException) {
			Toast.makeText(context, "\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5.", Toast.LENGTH_SHORT).show();
		} else if (e instanceof HessianConnectionException) {
			Toast.makeText(context, "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668!", Toast.LENGTH_SHORT).show();
		} else if (e instanceof BaseException) {
			// Shows the exception's own message and falls back to a fixed text only when that
			// message is null; an empty message is shown as it is.
			Toast.makeText(context, ((BaseException) e).getMessage() == null ? "\u975e\u6cd5\u8bf7\u6c42" : ((BaseException) e).getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT).show();
		}
	}

}
