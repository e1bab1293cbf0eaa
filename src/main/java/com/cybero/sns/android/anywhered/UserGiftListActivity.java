/*
 * Shows a gift list chosen by the INTENT_USER_GIFT_TYPE extra: type 0 and type 1 each pick a gift
 * fragment and a title. If the extra is missing, the activity finishes instead.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.UserGiftFragment;
import com.cybero.sns.android.anywhered.fragment.UserGiftFragment2;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;

public class UserGiftListActivity extends MyFragmentActivity {

    private int giftType;

    @Override
    protected void inflateLayout() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey
                ("INTENT_USER_GIFT_TYPE")) {
            // getIntExtra gives -1 only if the stored value is not an int, and any value other
            // than 0 takes the sex-based branch.
            giftType = intent.getIntExtra("INTENT_USER_GIFT_TYPE", -1);
            if (giftType == 0) {
                addDefaultFragment(new UserGiftFragment2());
            } else {
                // For any other type the fragment follows the stored user sex. Only the male label
                // gets UserGiftFragment, so a female or null sex gets UserGiftFragment2.
                String sex = PreferenceCacheHelper.getUserSex(this);
                if (TextUtils.equals("男", sex)) {
                    addDefaultFragment(new UserGiftFragment());
                } else {
                    addDefaultFragment(new UserGiftFragment2());
                }

            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title follows giftType as set in inflateLayout. Value 0 and value 1 each get a
        // title, and any other value leaves the title unset.
        if (giftType == 0) {
            setTitle("我收到的礼物");
        } else if (giftType == 1) {
            setTitle("TA收到的礼物");
        }

    }
}
