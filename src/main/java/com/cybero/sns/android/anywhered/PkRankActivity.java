/*
 * Shows the duel ranking screen with three swipeable tabs and a title button that opens the rank
 * rules page in the web view.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.PkRankFragment;
import com.cybero.sns.android.anywhered.widget.SlidingTabLayout;
import com.cybero.sns.android.rpc.ActionClient;

import java.util.ArrayList;
import java.util.List;

public class PkRankActivity extends MyFragmentActivity {

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * Titles pair with the fragments in setupTabs by position: rank types 2, 1 and 3 in that
     * order.
     */
    private static final String[] TITLES = new String[]{
            "普通榜", "VIP榜", "总榜"
    };

    private void setupActionBar() {
        setTitle("比武招亲榜");
        setRightTitleButtonImage(R.drawable.ic_title_instruction_selector);
        showRightTitleButton(true);
    }

    private void setupTabs() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.vp_rank);
        // ViewPager raises an offscreen limit below 1 to 1, so neighbouring tabs are still kept.
        viewPager.setOffscreenPageLimit(0);
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(PkRankFragment.newInstance(2));
        fragments.add(PkRankFragment.newInstance(1));
        fragments.add(PkRankFragment.newInstance(3));
        tabLayout.setupWithViewPager(viewPager, TITLES, this, fragments);
    }

    @Override
    protected void inflateLayout() {
        addContentView(R.layout.activity_pk_rank);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setupTabs();
    }

    @Override
    protected void onRightTitleButtonClicked(View v) {
        WebViewActivity.start(this, "段位说明", ActionClient.getInstance().getServicePath() + "gamePkPage/rank_index.html");
    }

    /**
     * Only passes the call through to the superclass unchanged.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
