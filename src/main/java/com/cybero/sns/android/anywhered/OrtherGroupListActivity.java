/*
 * Hosts a GroupListFragment as its default fragment and sets a fixed title; the fragment does all
 * the list work.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.GroupListFragment;

public class OrtherGroupListActivity extends MyFragmentActivity {
    @Override
    protected void inflateLayout() {
        addDefaultFragment(new GroupListFragment());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("TA的群组");
    }

}
