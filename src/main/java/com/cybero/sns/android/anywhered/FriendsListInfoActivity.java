/*
 * Pairs a friends tab and a groups tab, both built through the BaseTwoGroupActivity hooks. The
 * title-bar button is shown on the friends tab and hidden on the groups tab. On the friends tab it
 * opens AddFriendListActivity unless DialogHelper.redirectToComplement returns true; on the other
 * tab it opens CreatGroupActivity. Any activity result refreshes the group list.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybero.sns.android.anywhered.app.BaseTwoGroupActivity;
import com.cybero.sns.android.anywhered.fragment.BaseFragment;
import com.cybero.sns.android.anywhered.fragment.FriendListFragment;
import com.cybero.sns.android.anywhered.fragment.GroupListFragment;
import com.cybero.sns.android.anywhered.util.DialogHelper;

public class FriendsListInfoActivity extends BaseTwoGroupActivity {

    private GroupListFragment groupFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加好友
        setRightTitleButtonImage(R.drawable.ic_title_more_selector);
    }
    /**
     * tab或者view切换的时候回调
     *
     * @param position
     */
    @Override
    public void onTabChanged(int position) {
        if (position == 0) {
            showRightTitleButton(true);
        } else if (position == 1) {
            showRightTitleButton(false);
        }

    }

    @Override
    public Fragment createLeftFragment() {
        Bundle bundle = new Bundle();
        FriendListFragment listFragment = new FriendListFragment();
        // The friends fragment is created with 0 under BaseFragment.FRAGMENT_FLAG.
        bundle.putInt(BaseFragment.FRAGMENT_FLAG, 0);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public String getLeftTitle() {
        return "好友";
    }

    @Override
    public Fragment createRightFragment() {
        // Kept in a field so onActivityResult can refresh the group list; it is set only once this
        // factory method has run.
        groupFragment = new GroupListFragment();
        return groupFragment;
    }

    @Override
    public String getRightTitle() {
        return "群组";
    }

    @Override
    protected void onRightTitleButtonClicked(View v) {
        super.onRightTitleButtonClicked(v);
        if (getCurrentItem() == 0) {
            boolean isSex = DialogHelper.redirectToComplement(this, true);
            if (!isSex) {
                startActivity(new Intent(this, AddFriendListActivity.class));
            }
        }else {
            startActivity(new Intent(this, CreatGroupActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        groupFragment.refresh2();
    }
}
