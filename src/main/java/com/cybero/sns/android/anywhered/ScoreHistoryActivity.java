/*
 * Shows TaskListFragment2 and chooses the title from the optional "recharge" extra. A value of "2"
 * gives "金币记录", and any other number or a missing extra gives "积分记录".
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.TaskListFragment2;

public class ScoreHistoryActivity extends MyFragmentActivity {
    private TaskListFragment2 historyFragment;
    private int rechargeType = 0;


    @Override
    protected void inflateLayout() {
        historyFragment = new TaskListFragment2();
        addDefaultFragment(historyFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("recharge")) {
            // The extra is read as a string and parsed, so text that is not a number makes
            // parseInt throw.
            rechargeType = Integer.parseInt(getIntent().getStringExtra("recharge"));
        }
        if (rechargeType == 2) {
            setTitle("金币记录");
        } else {
            setTitle("积分记录");
        }


    }

}
