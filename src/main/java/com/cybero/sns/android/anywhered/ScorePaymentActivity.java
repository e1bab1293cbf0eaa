/*
 * Shows PaymentResultFragment as its only content. Every finish reports RESULT_OK with a
 * "SCOREPAYMENTOK" extra, so the caller gets that result however the screen is closed.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.PaymentResultFragment;

public class ScorePaymentActivity extends MyFragmentActivity {


    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("SCOREPAYMENTOK","SCOREPAYMENTOK");
        // The result is set before super.finish so that it reaches the calling activity.
        setResult(RESULT_OK,intent);
        super.finish();
    }

    @Override
    protected void inflateLayout() {
        addDefaultFragment(new PaymentResultFragment());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("支付结果");
    }

}
