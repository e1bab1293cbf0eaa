/*
 * Hosts RegistCompleteFragment with a right title button that asks it to save the profile. The
 * details-completed flag is stored in preferences when the screen opens. Closing is gated on the
 * fragment having saved.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.RegistCompleteFragment;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;

public class RegistComplementActivity extends MyFragmentActivity {

    private RegistCompleteFragment fragment;

    @Override
    public void finish() {
        // Every finish request, including those from the base class, goes to the fragment until it
        // reports isSaved.
        if (fragment.isSaved())
            super.finish();
        else
            fragment.finish();
    }

    @Override
    protected void inflateLayout() {
        fragment = new RegistCompleteFragment();
        addDefaultFragment(fragment);
        setRightTitleButtonEnabled(true);
        setRightTitleButtonText("完成");
        showRightTitleButton(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set as soon as the screen opens, before any save happens.
        PreferenceCacheHelper.setCompleteDetails(this, true);
        setTitle("完善资料");
    }

    @Override
    protected void onRightTitleButtonClicked(View view) {
        fragment.saveProfile(true);
    }


}
