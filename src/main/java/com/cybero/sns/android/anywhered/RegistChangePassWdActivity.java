/*
 * Shows ChangePasswordFragment under the registration-finish title with no left title button.
 * Pressing back opens SlidingFragmentActivity with FLAG_ACTIVITY_CLEAR_TOP and closes this screen
 * instead of returning to the previous one.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.ChangePasswordFragment;

public class RegistChangePassWdActivity extends MyFragmentActivity {


    private ChangePasswordFragment fragment;

    @Override
    protected void inflateLayout() {
        fragment = new ChangePasswordFragment();
        addDefaultFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("完成注册");
        showLeftTitleButton(false);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, SlidingFragmentActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

        // Back still passes to the default handling after finish; all other keys go only there.
        return super.onKeyDown(keyCode, event);
    }

}
