/*
 * Shows a connecting dialog with a progress bar and a fixed message, built from a custom layout
 * when the dialog is first created. Pressing back while it shows opens a second dialog asking for
 * confirmation. Confirming finishes the hosting activity, and cancelling closes only that
 * confirmation. The context passed in is used both to inflate the layout and, on confirm, as the
 * activity to finish, so it must be a GameGoldFlowerActivity.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.GameGoldFlowerActivity;
import com.cybero.sns.android.anywhered.R;
import com.easemob.chatchange.widget.CustomDialog;

public class ConnectingDialog extends AlertDialog {
    private ProgressBar progressBar;
    private TextView messageText;
    private Context context;

    public ConnectingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of the press is handled, so one press of back opens one
        // confirmation, not two.
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            int keyCode = event.getKeyCode();
            if(keyCode==KeyEvent.KEYCODE_BACK){
                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                builder.setMessage("你确定要离开么!");
                builder.setTitle("注意");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The confirmation closes first, then the context is cast and
                                // finished; any context of another type throws ClassCastException
                                // here.
                                dialog.dismiss();
                                ((GameGoldFlowerActivity)context).finish();
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
        // The event is passed on even after back is handled, so the dialog's default back handling
        // still runs next to the confirmation.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_goldflower_creat, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        messageText = (TextView) view.findViewById(R.id.message);
        // The message is set in code each time the dialog is created, replacing whatever text the
        // layout holds.
        messageText.setText("正在建立连接，请稍后");
        setContentView(view);
    }
}
