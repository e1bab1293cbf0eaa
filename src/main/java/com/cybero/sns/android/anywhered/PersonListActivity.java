/*
 * Hosts a PersonInfoFragment for editing the profile, with a title-bar save button that starts
 * disabled and can be switched through enableRightButton. Closing goes through the fragment while
 * it reports unsaved changes.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.PersonInfoFragment;
import com.cybero.sns.android.anywhered.util.CommonUtil;

public class PersonListActivity extends MyFragmentActivity   {
    
    private PersonInfoFragment personFragment;

    /**
     * Switches the save button on or off; onCreate starts it disabled.
     */
    public void enableRightButton(boolean enabled) {
        setRightTitleButtonEnabled(enabled);
    }
    
    @Override
    public void finish() {
        // Closes directly only when the fragment has no changes; otherwise the fragment's finish
        // decides what happens.
        if (personFragment.hasNoChanges()) {
            super.finish();
        } else {
            personFragment.finish();
        }
    }
    
    @Override
    protected void inflateLayout() {
        // Created here so personFragment is set before finish or the save button can use it.
        personFragment = new PersonInfoFragment();
        addDefaultFragment(personFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setRightTitleButtonText("");
        mRightTitleButton.setPadding(0, 0, CommonUtil.dpToPx(this, 10.0F), 0);
        setRightTitleButtonEnabled(false);
        showRightTitleButton(true);
    }

    @Override
    protected void onRightTitleButtonClicked(View view) {
        // Saving is left entirely to the fragment.
        personFragment.saveProfile();
    }

}
