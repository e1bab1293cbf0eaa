/*
 * Shows PrizeDetailFragment as its only content, added from inflateLayout, and sets the title in
 * onCreate after the base setup runs.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.PrizeDetailFragment;

public class ScoreGiftDetailActivity extends MyFragmentActivity {

    @Override
    protected void inflateLayout() {
        addDefaultFragment(new PrizeDetailFragment());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("礼品详情");
    }

}
