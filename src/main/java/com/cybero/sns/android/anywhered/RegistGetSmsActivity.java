/*
 * Hosts RegistGetSmsFragment for both sign-up and password recovery, with the title chosen by
 * which extra is present. It logs an analytics event on create. It hides the soft keyboard when a
 * touch reaches the activity itself.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.RegistGetSmsFragment;
import com.umeng.analytics.MobclickAgent;

public class RegistGetSmsActivity extends MyFragmentActivity {

    private RegistGetSmsFragment fragment;
    /**
     * Fetched in onCreate and used by onTouchEvent, so touches are expected only after creation.
     */
    InputMethodManager inputMethodManager;


    @Override
    protected void inflateLayout() {
        fragment = new RegistGetSmsFragment();
        addDefaultFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMyApplication();
        MobclickAgent.onEvent(this, "show_registphone_getcode_fragment", Anywhered.MCHANNEL);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        // Either recovery key gives the same recovery title; if neither is present, the sign-up
        // title is used.
        if (intent.getExtras().containsKey("INTENT_FINDPASSWDUSEEMAIL"))
            setTitle("找回密码");
        else if (intent.getExtras().containsKey("INTENT_FINDPASSWDUSEPHONE"))
            setTitle("找回密码");
        else
            setTitle("注册");
    }

    /**
     * onTouchEvent only receives touches that no view consumed, so a tap on empty space hides the
     * keyboard. The event still goes on to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            // Needs both a focused view and its window token before it can ask the keyboard to
            // hide.
            if (getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
