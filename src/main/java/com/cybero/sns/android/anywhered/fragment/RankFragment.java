/*
 * Shows a three-tab ranking screen. After the view is created, a tab strip and a ViewPager are
 * wired to three PkRankFragment pages, and on each resume a pending tab index from RedPacketState,
 * if there is one, selects a tab. It also sets up the shared header: the left label switches to
 * ChatSquareFragment and the right title button opens an instruction page in WebViewActivity.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.WebViewActivity;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.RedPacketState;
import com.cybero.sns.android.anywhered.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends BaseFragment{

    private SlidingTabLayout tabLayout;

    /**
     * Tab labels are matched by index with the page list built in setupTabs, so changing one means
     * changing the other.
     */
    private static final String[] tabTitles = { "普通榜", "VIP榜", "总榜" };



    public RankFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupTabs(View root) {
        tabLayout = (SlidingTabLayout) root.findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.vp_rank);
        List<Fragment> fs = new ArrayList<Fragment>();
        // Pages are added in tab order, so the arguments 2, 1 and 3 belong to the first, second
        // and third titles.
        fs.add(PkRankFragment.newInstance(2));
        fs.add(PkRankFragment.newInstance(1));
        fs.add(PkRankFragment.newInstance(3));
        tabLayout.setup(viewPager, tabTitles, getActivity(), fs);
    }

    @Override
    public void onResume() {
        super.onResume();
        // tabLayout is assigned in onViewCreated, which runs before onResume, so it is set by this
        // point; -1 means no tab was requested and the current tab stays.
        int index = RedPacketState.takePendingIndex();
        if (index != -1) {
            tabLayout.setCurrentTab(index);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTabs(view);

    }

    @Override
    public void inflateLayout() {
        addContentView(R.layout.row_room_house_view);
    }

    @Override
    public void resetHeadInfo() {
        super.resetHeadInfo();
        setFragmentCustomLabTitle(2);
        getFragmentLabLeftView().setText("全部广播");
        getFragmentLabLeftView().setSelected(false);
        // An empty or missing config value falls back to the bundled pk_marry_text string.
        String pkMarray = MarryConfigHelper.getConfig("menuPkMarry");
        if (!TextUtils.isEmpty(pkMarray)){
            getFragmentLabRightView().setText(pkMarray);
        } else {
            getFragmentLabRightView().setText(R.string.pk_marry_text);
        }
        getFragmentLabRightView().setSelected(true);
        showFragmentRightTitleButton(true);
        setRightTitleImage(R.drawable.ic_title_instruction_selector);
        RedPacketState.setPrimaryCount(1);
    }

    @Override
    public void onFragmentLabLeftClick() {
        super.onFragmentLabLeftClick();
        switchContent(ChatSquareFragment.class, null);

    }

    @Override
    public void onFragmentRightTitleClick() {
        // The page path is appended directly, so any separating slash has to come from the service
        // path.
        String url = ActionClient.getInstance().getServicePath() + "gamePkPage/rank_index.html";
        WebViewActivity.start(getActivity(), "段位说明", url);
    }
}
