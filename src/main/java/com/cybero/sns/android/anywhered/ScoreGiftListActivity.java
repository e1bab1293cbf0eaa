/*
 * Shows PrizeListFragment and adds a right title button with a custom image. Clicking that button
 * runs the base handler first and then opens ScoreGiftExchangeHistoryActivity.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.PrizeListFragment;

public class ScoreGiftListActivity extends MyFragmentActivity {

    private PrizeListFragment listFragment;

    @Override
    protected void inflateLayout() {
        // The fragment is kept in a field after it is added from inflateLayout.
        listFragment = new PrizeListFragment();
        addDefaultFragment(listFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("兑换礼品");
        showRightTitleButton(true);
        setRightTitleButtonImage(R.drawable.ic_title_more_selector);
    }

    @Override
    protected void onRightTitleButtonClicked(View v) {
        super.onRightTitleButtonClicked(v);
        startActivity(new Intent(this, ScoreGiftExchangeHistoryActivity.class));
    }
}
