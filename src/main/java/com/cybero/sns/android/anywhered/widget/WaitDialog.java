/*
 * Untitled spinner progress dialog showing the wait_dialog_title text; touches outside it do not
 * cancel it, though back still can.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.cybero.sns.android.anywhered.R;

public class WaitDialog extends ProgressDialog {

	public WaitDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setProgressStyle(STYLE_SPINNER);
		setMessage(context.getText(R.string.wait_dialog_title));
	}
}
