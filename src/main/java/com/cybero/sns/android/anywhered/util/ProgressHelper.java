/*
 * Keeps at most one shared, cancelable progress dialog in a static field, shown with an optional
 * title and closed with dismiss().
 */
package com.cybero.sns.android.anywhered.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressHelper {

    /**
     * Each show overwrites this reference, so dismiss() reaches only the most recently shown
     * dialog.
     */
    private static ProgressDialog dialog;

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void show(Context context, String message) {
        dialog = ProgressDialog.show(context, null, message);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void show(Context context, String title, String message) {
        dialog = ProgressDialog.show(context, title, message);
        dialog.setCancelable(true);
        dialog.show();
    }
}
