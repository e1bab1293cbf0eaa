/*
 * Shows short or long toast messages through one shared static Toast, so a new message replaces
 * the text of the toast already showing instead of queuing another. Activity contexts are swapped
 * for the application context. showToastOnUiThread posts the call to the main handler, so it can
 * be used off the UI thread with the global app context.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.rpc.task.MainHandler;

public class ToastUtil {
    /**
     * Created lazily by whichever show method runs first. Its duration is fixed at that point,
     * because later calls only change the text.
     */
    private static Toast toast;

    public static void showToast(Context context, int resId) {
    	ToastUtil.showToast(context, context.getResources().getString(resId));
    }
    
    // 复用同一个Toast，连续调用时只替换文字
    public static void showToast(Context context, String message) {
    	if(context instanceof Activity) {//是activity 取applicationContext 避免内存泄露问题
    		context = context.getApplicationContext();
    	}
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
    
    public static void showToastOnUiThread(final String message) {
    	MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                showToast(Anywhered.getContext(), message);
            }
        });
    }
    
    public static void showLongToast(Context context, String message) {
    	if(context instanceof Activity) {//是activity 取applicationContext 避免内存泄露问题
    		context = context.getApplicationContext();
    	}
    	if (toast == null) {
    		toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
    	} else {
    		toast.setText(message);
    	}
    	toast.show();
    }
    
    public static void doNothing(String message) {
    }
}
