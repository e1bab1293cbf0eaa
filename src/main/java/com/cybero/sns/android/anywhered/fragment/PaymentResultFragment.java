/*
 * Shows the result screen after a recharge, switching the tip and the back-button text to the coin
 * variant when the launching intent's "recharge" extra is 2. It broadcasts a refresh of personal
 * info when its view is built. On every resume it broadcasts a request for the pay-method screen
 * to finish. The back button closes the host activity.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ScorePaymentActivity;

public class PaymentResultFragment extends BaseFragment {

    private Button backButton;
    private TextView pointTipView;
    private TextView coinTipView;
    private LocalBroadcastManager broadcastManager;
    private int rechargeType = 0;   //	2：金币

    @Override
    public void inflateLayout() {
        addContentView(R.layout.score_payment_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be a numeric string, since Integer.parseInt throws on anything else.
        // Without the extra, rechargeType stays 0 and the point tip is shown.
        if (getActivity().getIntent().getExtras() != null
        		&& getActivity().getIntent().getExtras().containsKey("recharge")
                && getActivity().getIntent().getStringExtra("recharge") != null) {
        	this.rechargeType = Integer.parseInt(getActivity().getIntent()
					.getStringExtra("recharge"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // broadcastManager is assigned in onViewCreated, which runs before onResume, so it is set
        // by this point.
        broadcastManager.sendBroadcast(new Intent("FinishPayMethodActivity"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = (Button) view.findViewById(R.id.BackToMyScoreBt);
        pointTipView = (TextView) view.findViewById(R.id.point_tiptext);
        coinTipView = (TextView) view.findViewById(R.id.coin_tiptext);
        
        // Only type 2 changes the views; any other value keeps the layout's defaults.
        if (rechargeType == 2) {
			pointTipView.setVisibility(View.GONE);
			coinTipView.setVisibility(View.VISIBLE);
			backButton.setText("返回我的金币");
		}

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Both branches finish the hosting activity.
                if (activity instanceof ScorePaymentActivity) {
                    ((ScorePaymentActivity) activity).finish();
                } else {
                    getActivity().finish();
                }
            }
        });

        // 发出广播通知刷新个人信息
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.sendBroadcast(new Intent("com.cybero.sns.android.anywhered.intent.action.REFRESHPERSONINFO"));

    }
}
