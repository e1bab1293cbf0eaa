/*
 * Checks the SDK level: below FROYO (API 8), disableKeepAlive turns HTTP keep-alive off through
 * the http.keepAlive system property; on newer releases it does nothing.
 */
package com.cybero.sns.android.rpc.util;

import android.os.Build;

/**
 * 系统属性判断
 */
public class SystemUtil {

    /**
     * 禁用链接重用
     */
    public static void disableKeepAlive() {
        if (SystemUtil.isOldSdk()) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * 判断当前SDK版本是否小于2.2
     */
    public static boolean isOldSdk() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
    }

}
