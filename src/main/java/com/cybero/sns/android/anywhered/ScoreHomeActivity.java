/*
 * Shows ScoreFragment as its only content, added from inflateLayout and kept in a field, and sets
 * the title in onCreate.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.ScoreFragment;

public class ScoreHomeActivity extends MyFragmentActivity {

    private ScoreFragment accountFragment;

    @Override
    protected void inflateLayout() {
        accountFragment = new ScoreFragment();
        addDefaultFragment(accountFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的账户");
    }

}
