/*
 * Hosts FindBackPassWdFragment for one of two flows chosen by the int "type" extra, which start
 * puts into the intent. Type 1 titles the screen as phone verification and type 2 as password
 * retrieval; any other value finishes the activity.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.FindBackPassWdFragment;

public class FindBackWdActivity extends MyFragmentActivity {

    public static void start(Context cxt, int type) {

        Intent i = new Intent(cxt, FindBackWdActivity.class);
        i.putExtra("type", type);
        cxt.startActivity(i);
    }

    private int type;

    @Override
    protected void inflateLayout() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra falls back to type 2.
            type = getIntent().getIntExtra("type", 2);
        }
        if (type == 1) {
            setTitle("手机验证");
        } else if (type == 2) {
            setTitle("找回密码");
        } else {
            this.finish();
        }
        // The fragment receives the same type value.
        addDefaultFragment(FindBackPassWdFragment.newInstance(type));
    }

}
