/*
 * Bottom sheet offering to share a red packet. newInstance packs the packet id and cash text into
 * arguments, onInit reads them back, and initView wires a share button and a close button. Sharing
 * records the packet id in RedPacketState, opens a share web page with the cash value, then closes
 * the dialog and its host activity.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.WebViewActivity;
import com.cybero.sns.android.anywhered.util.ActivityLauncher;
import com.cybero.sns.android.anywhered.util.RedPacketState;
import com.cybero.sns.android.anywhered.widget.BottomDialogFragment;
import com.cybero.sns.android.rpc.ActionClient;

public class ShareBottomDialog extends BottomDialogFragment {

    private String redPkgId;
    private String cash;


    /**
     * Argument keys here must match those read in onInit.
     */
    public static ShareBottomDialog newInstance(String redPkgId, String cash) {
        Bundle args = new Bundle();
        ShareBottomDialog fragment = new ShareBottomDialog();
        args.putString("REDPKG_ID", redPkgId);
        args.putString("CASH", cash);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Reuses an instance found by tag, which keeps its original arguments, and adds it only when
     * the activity is not finishing and the dialog is not already added; commitAllowingStateLoss
     * lets the add commit even after state was saved.
     */
    public static void show(FragmentActivity activity, String redPkgId, String cash) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment dialog = fm.findFragmentByTag("ShareBottomDialog");
        if (dialog == null) {
            dialog = ShareBottomDialog.newInstance(redPkgId, cash);
        }
        if (!activity.isFinishing() && !dialog.isAdded()) {
            fm.beginTransaction()
                    .add(dialog, "ShareBottomDialog")
                    .commitAllowingStateLoss();
        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.dialog_weixin_share;
    }


    @Override
    public void initView(View rootView) {
        rootView.findViewById(R.id.iv_wx_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the packet id in the static field before opening the share page.
                RedPacketState.lastRedPkgId = redPkgId;
                // The page URL is the RPC service path plus a fixed relative page.
                String url = ActionClient.getInstance().getServicePath() + "gamePkPage/share.html";
                ActivityLauncher.from(getActivity())
                        .to(WebViewActivity.class)
                        .putString2("url", url)
                        .putString2("title", "分享")
                        .putString2("share", cash)
                        .start();
                dismiss();
                // Also finishes the host activity, not only the dialog.
                getActivity().finish();
            }
        });

        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBottomDialog.this.dismiss();
            }
        });

    }


    @Override
    protected void onInit() {
        // Reads back the values stored by newInstance; either may be null if the dialog was
        // created another way.
        redPkgId = getArguments().getString("REDPKG_ID");
        cash = getArguments().getString("CASH");
    }

}
