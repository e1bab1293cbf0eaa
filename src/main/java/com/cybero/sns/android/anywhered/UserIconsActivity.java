/*
 * Hosts a PhotoViewPagerFragment for browsing avatar photos. It titles the screen with the user
 * name extra, or uses the own-avatar title when that extra is absent. When EXTRA_EDITABLE is true
 * it shows a delete title button that removes the current photo and sets the fragment's isVip.
 */
package com.cybero.sns.android.anywhered;

import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.PhotoViewPagerFragment;

public class UserIconsActivity extends MyFragmentActivity {

    private PhotoViewPagerFragment iconsFragment;

    @Override
    public void finish() {
        iconsFragment.finishWithResult();
        super.finish();
    }

    @Override
    protected void inflateLayout() {
        iconsFragment = new PhotoViewPagerFragment();
        addDefaultFragment(iconsFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(Anywhered.EXTRA_NAME)) {
            setTitle(extras.getString(Anywhered.EXTRA_NAME) + "的头像");
        } else {
            setTitle("我的头像");
        }
        // The delete button and the isVip flag are set only when EXTRA_EDITABLE is present and
        // true.
        if (getIntent().getExtras().containsKey(Anywhered.EXTRA_EDITABLE) && getIntent().getExtras()
                .getBoolean(Anywhered.EXTRA_EDITABLE)) {
            setRightTitleButtonText("删除");
            showRightTitleButton(true);
            iconsFragment.isVip = true;
        }

    }

    @Override
    protected void onRestart() {
        // vipDialogEnabled is set back to true each time the activity restarts after being
        // stopped.
        iconsFragment.vipDialogEnabled = true;
        super.onRestart();
    }

    @Override
    protected void onRightTitleButtonClicked(View v) {
        iconsFragment.deleteCurrentPhoto();
    }
}
