/*
 * Hosts the registration profile fragment and passes it the "PHONE" and "PASSWORD" extras from the
 * launching intent. start launches the activity with both extras null, and startWithCredentials
 * fills them in.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.RegistProfileFragment;

public class RegisterActivity extends MyFragmentActivity {
    public static void start(Context context) {
        startWithCredentials(context, null, null);
    }

    public static void startWithCredentials(Context context, String phone, String password) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("PHONE", phone);
        intent.putExtra("PASSWORD", password);
        context.startActivity(intent);
    }

    @Override
    protected void inflateLayout() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("注册");
        addDefaultFragment(RegistProfileFragment.newInstance(getIntent().getStringExtra("PHONE"), getIntent().getStringExtra("PASSWORD")));
    }
}
