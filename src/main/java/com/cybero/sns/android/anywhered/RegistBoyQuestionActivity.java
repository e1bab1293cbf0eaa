/*
 * Hosts RegistQuestionFragment as the screen's only fragment, with a fixed title and no left title
 * button. It hands every key press to the fragment and registers with the chat SDK helper between
 * onResume and onStop.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.view.KeyEvent;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.RegistQuestionFragment;
import com.easemob.chatchange.DemoHXSDKHelper;

public class RegistBoyQuestionActivity extends MyFragmentActivity {


    private RegistQuestionFragment fragment;

    @Override
    protected void inflateLayout() {
        fragment = new RegistQuestionFragment();
        addDefaultFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("回答问题");
        showLeftTitleButton(false);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, is decided by the fragment; its return value reports whether
        // the key was handled.
        return fragment.onKeyDown(keyCode,event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((DemoHXSDKHelper)DemoHXSDKHelper.getInstance()).pushActivity(this);
    }

    @Override
    protected void onStop() {
        ((DemoHXSDKHelper)DemoHXSDKHelper.getInstance()).popActivity(this);
        super.onStop();
    }
}
