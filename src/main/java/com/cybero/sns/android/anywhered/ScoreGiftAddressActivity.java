/*
 * Shows ExchangeAddressFragment as its only content, added from inflateLayout, and sets the title
 * in onCreate after the base setup runs.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.ExchangeAddressFragment;

public class ScoreGiftAddressActivity extends MyFragmentActivity {

    @Override
    protected void inflateLayout() {
        addDefaultFragment(new ExchangeAddressFragment());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("填写详情");
    }

}
