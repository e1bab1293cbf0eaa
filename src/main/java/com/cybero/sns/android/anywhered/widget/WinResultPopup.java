/*
 * Shows a round's result in a centred, focusable popup: the top winner's name and coins, a loss
 * hint for the player, and a dealer-loss hint. updateResult shows or hides each of the three
 * sections on its own flag and fills in their text. showTimed shows the popup and posts a task on
 * the given handler that closes it five seconds later if it is still open. The caller supplies
 * that handler, and the handler's thread runs the dismiss.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;

public class WinResultPopup extends PopupWindow {

    private TextView contentText;
    private TextView dealerLostText;
    private TextView maxUserNameText;
    private TextView maxUserCoinText;

    private LinearLayout otherWinnersLayout;
    private Handler handler;

    public Context context;

    public WinResultPopup(Context context, Handler handler) {
        this.context = context;
        View v = LayoutInflater.from(this.context).inflate(R.layout.popup_goldflower_win_layout, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height taken from
        // the content.
        v.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        this.setContentView(v);
        contentText = (TextView) v.findViewById(R.id.contentText);
        dealerLostText = (TextView) v.findViewById(R.id.dealerLostContentText);
        maxUserNameText = (TextView) v.findViewById(R.id.maxUserName);
        maxUserCoinText = (TextView) v.findViewById(R.id.maxUserCoin);
        otherWinnersLayout = (LinearLayout) v.findViewById(R.id.ortherWinerLayout);
        this.handler = handler;
        this.setWidth(CommonUtil.dpToPx(this.context, 330));
        this.setHeight(CommonUtil.dpToPx(this.context, 360));
        this.setFocusable(true);

        this.setAnimationStyle(R.style.PopAnimBottom);

        this.setBackgroundDrawable(new ColorDrawable());
    }

    public void showTimed(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Nothing removes this task, so it fires 5000 ms after each showTimed call; the isShowing
        // check makes it do nothing if the popup is already closed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WinResultPopup.this.isShowing()) {
                    WinResultPopup.this.dismiss();
                }
            }
        }, 5000);
    }

    /**
     * 更新结果提示
     */
    public void updateResult(boolean isShowMax, boolean isShowLostHint, boolean isShowDealerLostHint, String maxUserName, String maxUserCoin, String content, String dealerLostContent) {
        // Each flag shows or hides its section. A null text keeps that section's previous text, so
        // a reused popup keeps earlier values unless new text is passed.
        if (isShowMax) {
            if (null != maxUserName)
                maxUserNameText.setText(maxUserName);
            if (null != maxUserCoin)
                maxUserCoinText.setText("" + maxUserCoin);
            otherWinnersLayout.setVisibility(View.VISIBLE);
        } else
            otherWinnersLayout.setVisibility(View.GONE);
        if (isShowLostHint) {
            if (null != content)
                contentText.setText(content);
            contentText.setVisibility(View.VISIBLE);
        } else
            contentText.setVisibility(View.GONE);
        if (isShowDealerLostHint) {
            if (null != dealerLostContent)
                dealerLostText.setText(dealerLostContent);
            dealerLostText.setVisibility(View.VISIBLE);
        } else {
            dealerLostText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only forwards to PopupWindow; showTimed shows the popup through this.
        super.showAtLocation(parent, gravity, x, y);
    }
}
