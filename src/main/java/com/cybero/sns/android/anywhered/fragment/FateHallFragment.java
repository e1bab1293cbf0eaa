/*
 * Shows a list of matchmaking groups with an auto-scrolling image banner above it. Refreshes go
 * through FateDataHolder, which starts the list and banner tasks. Both report to resultCallback:
 * list results are turned into FateItemGroup entries for the adapter. Banner links go through
 * TopImageLoadTask, which sends a local broadcast that topImageReceiver turns into pager pages,
 * indicator dots and a restarted scroll timer. The static fields sex, fateType and topImages are
 * shared by every instance, so a new fragment starts with the values the last one left behind.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.app.baseview.RefreshListView;
import com.cybero.sns.android.anywhered.tasks.ImgLinksTask;
import com.cybero.sns.android.anywhered.tasks.NewFateUsersTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageDownloader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.BannerPagerAdapter;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.LotListAdapter;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events;
import com.ixvodex.hissian.result.FateItemData;
import com.ixvodex.hissian.result.ImgLinkData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.UserFateData;
import com.easemob.chatchange.widget.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相亲大厅
 */
public class FateHallFragment extends RefreshableListFragment{

    /**
     * One list row: a category from the server plus the users shown in it; users is created empty
     * so rows without a user pair still have a non-null list.
     */
    public static class FateItemGroup implements Serializable {
        public Integer typeId;
        public String typeName;
        public Integer itemType;
        public List<UserFateData> users;

        public FateItemGroup() {
            users = new ArrayList<>();
        }
    }


    /**
     * Owns the row list handed to the adapter and the two running tasks. It is created anew in
     * onViewCreated and set to null in onDestroy.
     */
    private static class FateDataHolder {
        private List<FateItemGroup> items;
        private NewFateUsersTask fateListTask;
        private ImgLinksTask topImageTask;

        public FateDataHolder() {
            items = new ArrayList<>();
        }

        /**
         * A new banner request starts only when CommonUtil.isTaskFinished reports the previous one
         * finished, so repeated refreshes do not stack requests.
         */
        public void loadTopImages(FragmentActivity activity, final TaskCallback callback) {
            if (CommonUtil.isTaskFinished(topImageTask)) {
                topImageTask = new ImgLinksTask(activity, callback);
                topImageTask.executeN();
            }
        }

        /**
         * Requests the opposite sex of the one chosen below and stores the choice in the static
         * sex field. If there is no cached user or the sex is null or empty, the task gets
         * whatever sex holds from earlier calls, initially 女. The onlyTheFirstPage flag is not
         * read here.
         */
        public void loadFateList(FragmentActivity activity, boolean onlyTheFirstPage, final TaskCallback callback) {
            if (CommonUtil.isTaskFinished(fateListTask)) {
                UserData user = PreferenceCacheHelper.getUserData(activity);
                // The user's sex is replaced by the entry type when one is set, and then flipped.
                // For example, with fateType fate_male, sex becomes 男 and then flips to 女.
                if(null != user && null != user.getSex() && !"".equals(user.getSex())){
                    sex = user.getSex();
                    if(showRefreshingHint() != null){
                        if(showRefreshingHint().equals("fate_female")){
                            sex = "女";
                        }else if(showRefreshingHint().equals("fate_male")){
                            sex = "男";
                        }
                    }
                    // Any value other than 男, including an unrecognized one, ends up as 男.
                    if("男".equals(sex)){
                        sex="女"; //取用户的对方性别
                    }else{
                        sex = "男";
                    }

                }
                // 129 is the request code that resultCallback treats as a list result.
                fateListTask = new NewFateUsersTask(activity, sex, callback, 129);
                fateListTask.executeN();
            }
        }

        /**
         * Only passes each task to CommonUtil.isTaskFinished; what that does to an unfinished task
         * depends on that helper.
         */
        public void cancelTasks() {
            CommonUtil.isTaskFinished(fateListTask);
            CommonUtil.isTaskFinished(topImageTask);
        }

        public List<FateItemGroup> getItems() {
            return items;
        }
    }

    private LotListAdapter adapter;
    private FateDataHolder holder;
    /**banner相关**/
    public static List<ImgLinkData> topImages = new ArrayList<>();
    private ViewPager topPager;
    private BannerPagerAdapter topPagerAdapter;
    private LinearLayout pointLayout ;
    private Anywhered app;
    private LocalBroadcastManager broadcastManager;

    private long lastRefreshTime = 0;

    /**
     * Target sex for the list request, shared by all instances and changed by onResume and
     * loadFateList.
     */
    private static String sex = "女";


    private Handler handler = new Handler();

    private boolean pendingRefresh = false;
    /**
     * Sends each result by request code: 129 is a list result and 164 is banner links. Any null
     * result, other code, or list result that is not a Pair ends loading with no more pages.
     */
    private TaskCallback resultCallback = new TaskCallback() {

        @Override
        public void onResult(int requestCode, Object result, Exception error) {
            if (result != null) {
                if(requestCode == 129){
                    if (result != null && result instanceof Pair<?, ?>) {
                        Pair<?,?>pair = ((Pair<?,?>)result);
                        // The Pair's second value is cast to the row list without a check; a wrong
                        // element type would fail later, when rows are read.
                        List<FateItemData> items = (List<FateItemData>)pair.second;
                        //解析相亲类别数据
                        List<FateItemGroup> grou = new ArrayList<>();
                        if(null!= items){
                            if (requestCode == 129) {
                                // Old rows are cleared only once the new list is known to be
                                // non-null, so a failed response keeps the rows already shown.
                                holder.getItems().clear();
                            }
                            convertFateItems(items, grou);
                            holder.getItems().addAll(grou);
                            ((ItemListAdapter) adapter).setItems(holder.getItems());
                            //判断是否还有更多
                            onLoadComplete(holder.getItems().size() >= 24);
                        }else{
                            onLoadComplete(false);
                        }
                    } else {
                        onLoadComplete(false);
                    }
                }else if(requestCode == 164){
                    // Banner results are cast to Pair without the instanceof check used for lists.
                    // A non-empty list moves on to TopImageLoadTask, while an empty or null one
                    // leaves the current banner as it is.
                    Pair<?,?> pair = ((Pair<?,?>) result);
                    if(null != pair.second){
                        List<ImgLinkData> urls = (List<ImgLinkData>) pair.second;
                        if(urls.size() > 0){
                            new TopImageLoadTask(urls).execute();
                        }
                    }
                } else {
                    onLoadComplete(false);
                }
            } else {
                onLoadComplete(false);
            }
        }
    };
    /** 进入此界面的入口类型（如 fate_female、fate_male） */
    private static String fateType = null;

    /**
     * Stored statically, so the entry type picked by one screen also affects later instances until
     * onCreate changes it.
     */
    public static void setFateType(String fateType) {
        FateHallFragment.fateType = fateType;
    }
    /**
     * Appends one group per server item to the list passed in, in the same order.
     */
    private void convertFateItems(List<FateItemData> datas, List<FateItemGroup> items) {
        for (FateItemData data : datas) {
            FateItemGroup newItem = new FateItemGroup();
            newItem.typeId = data.getTypeId();
            newItem.typeName = data.getTypeName();
            newItem.itemType = data.getItemType();
            // Users are added only as a complete pair; if either is null the group keeps an empty
            // user list.
            if (data.getFirst() != null && data.getSecond() != null) {
                newItem.users.add(data.getFirst());
                newItem.users.add(data.getSecond());
            }
            items.add(newItem);
        }
    }

    /**
     * 滚动广告栏setInterval
     */
    private Runnable autoScrollRunnable = new Runnable() {

        @Override
        public void run() {
            // Steps the banner one page forward without animation and wraps around. For example,
            // with 3 pages on page 2 it jumps back to page 0.
            int index = topPager.getCurrentItem();
            if(topPagerAdapter.getCount() >=1) {
                if(topPager.getCurrentItem() < topPagerAdapter.getCount()-1) {
                    topPager.setCurrentItem(++index, false);
                } else {
                    topPager.setCurrentItem(0, false);
                }
                // Removing before posting keeps only one pending tick, so the banner advances once
                // every 3000 ms instead of speeding up.
                handler.removeCallbacks(autoScrollRunnable);
                handler.postDelayed(autoScrollRunnable, 3000);
            }
        }
    };

    public static String showRefreshingHint(){
        return fateType;
    }

    /**
     * Adds or removes dot views so the indicator row follows the page count. New dots are 10 dp
     * square with a 5 dp right margin.
     */
    private void updateIndicators(int count) {
        int curCount = pointLayout.getChildCount();
        if(curCount > count) {
            pointLayout.removeViews(count-1, curCount-count);
        }else if(curCount < count){
            for(int i=0; i<count-curCount ; i++){
                ImageView pointImage = new ImageView(getActivity());
                pointImage.setImageResource(R.drawable.multi_pictrue_hall_red_point);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtil.dpToPx(getActivity(), 10), CommonUtil.dpToPx(getActivity(), 10));
                lp.setMargins(0, 0, CommonUtil.dpToPx(getActivity(), 5), 0);
                pointLayout.addView(pointImage, lp);
            }
        }
    }

    /**
     * Fills the list from cache only when there is no network and the adapter is still empty, so
     * live data is never mixed with cached rows.
     */
    private void loadCachedFates() {
        if (!CommonUtil.isNetworkConnected(getActivity()) && adapter.getCount() == 0) {
            try {
                UserData user = PreferenceCacheHelper.getUserData(this.getActivity());
                String thisSex = user.getSex();
                if(showRefreshingHint() != null){
                    if(showRefreshingHint().equals("fate_female")){
                        thisSex = "女";
                    }else if(showRefreshingHint().equals("fate_male")){
                        thisSex = "男";
                    }
                }
                String cacheKey;
                // The cache key follows the viewer's sex, or the entry type's: 男 reads
                // LOT_LIST_DATA_WOMAN, anything else reads LOT_LIST_DATA_MAN.
                if("男".equals(thisSex)){
                    cacheKey = "LOT_LIST_DATA_WOMAN";
                }else{
                    cacheKey = "LOT_LIST_DATA_MAN";
                }
                Pair<Integer, List<FateItemData>> cached = getMyApplication().cacheReadObject(Pair.class, cacheKey);
                if (null != cached.second) {
                    List<FateItemData> items = (List<FateItemData>) cached.second;
                    List<FateItemGroup> grou = new ArrayList<>();
                    if(null != items){
                        convertFateItems(items, grou);
                        holder.getItems().addAll(grou);
                        ((ItemListAdapter) adapter).setItems(holder.getItems());
                    }
                }
            } catch (Exception e) {
                // Any failure here, such as no cached user or no cached entry, is only printed,
                // and the list stays empty.
                e.printStackTrace();
            }
        }
    }

    private void setPointCount(int count) {

    }

    /**
     * Drops banner entries that have no image URL off the main thread, then passes the rest on by
     * local broadcast.
     */
    private class TopImageLoadTask extends AsyncTask<Void, Void, List<ImgLinkData>> {
        private List<ImgLinkData> images;
        private ImageDownloader downloader;
        private Exception error;

        public TopImageLoadTask(List<ImgLinkData> images) {
            this.images = images;
            this.downloader = new ImageDownloader(getActivity());
        }

        @Override
        protected List<ImgLinkData> doInBackground(Void... params) {
            try {
                List<ImgLinkData> available = new ArrayList<>();
                for (ImgLinkData image : images) {
                    if (!TextUtils.isEmpty(image.getImgUrl())) {
                        available.add(image);
                    }
                }
                // Returns null when every URL is empty, so onPostExecute sends no broadcast and
                // the old banner stays.
                if (available.size() != 0) {
                    return available;
                }
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ImgLinkData> result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // The action string must match the IntentFilter registered in onViewCreated
                    // for topImageReceiver to get this list under the "lottop" extra.
                    broadcastManager.sendBroadcast(new Intent("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_READ_TOPLOTIMAGE").putExtra("lottop", (Serializable) result));
                } catch(Exception e) {
                    error = e;
                }
            }
        }
    }

    /**
     * Runs on the main thread for each banner broadcast and rebuilds the banner from the received
     * list.
     */
    private BroadcastReceiver topImageReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getExtras() != null && intent.getExtras().containsKey("lottop")){
                List<ImgLinkData> list = (List<ImgLinkData>) intent.getSerializableExtra("lottop");
                // Saves the list permanently under LOT_TOPIMAGE_LISTIMAGE before swapping it into
                // the static field.
                app.cacheSavePermanentObject((Serializable)list,"LOT_TOPIMAGE_LISTIMAGE");
                topImages = list;
                updateIndicators(topImages.size());
                setPointCount(topImages.size());
                topPagerAdapter.setData(topImages, topPager);
                topPager.setVisibility(View.VISIBLE);
                topPager.setCurrentItem(0);

                // Scrolling restarts 3000 ms after new data arrives, after refresh2 stopped it.
                handler.removeCallbacks(autoScrollRunnable);
                //启动滚动时间
                handler.postDelayed(autoScrollRunnable, 3000);
            }
        }
    };

    /**
     * <br>功能简述: 刷新页面
     */
    @Override
    public  void refresh2(){
        // Starts both loads; each is skipped while its previous task is unfinished. Auto-scroll
        // stays stopped until a new banner broadcast restarts it.
        adapter.notifyDataSetChanged();
        //加载相亲列表数据
        holder.loadFateList(getActivity(), true, resultCallback);
        //加载banner数据
        holder.loadTopImages(getActivity(), resultCallback);
        handler.removeCallbacks(autoScrollRunnable);
    }


    @Override
    public void onQueryMore2() {
        // Loading more is not supported, so each request at once reports there are no more pages.
        onLoadComplete(false);
    }

    /**
     * Setting the runnable to null disables the null-checked restarts in onPause, onResume and
     * onPageScrollStateChanged for the rest of this fragment's life.
     */
    public void stopAutoScroll(){
        if(handler!=null&&autoScrollRunnable!=null){
            handler.removeCallbacks(autoScrollRunnable);
        }
        autoScrollRunnable = null;
    }
    /**
     * Called on the main thread by the event bus; only events with code 5 are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(Events.MessageEvent event){
        if(event.getCode() == 5){
            ((SlidingFragmentActivity) getActivity()).tabBar.setSelect(0);
            // The guide image is shown at most once: the flag is saved before showing and only for
            // users whose type is not 0.
            if(!PreferenceCacheHelper.isGuideHome(getActivity())){
                if(PreferenceCacheHelper.getUserType(getActivity()) != 0){
                    PreferenceCacheHelper.setGuideHome(getActivity(), true);
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View view = inflater.inflate(R.layout.dialog_img, null);
                    builder.setContentView(view);
                    builder.setImg(R.drawable.guide_home);
                    CustomDialog dialog = builder.createImgDialog();
                    Window window = dialog.getWindow();
                    // 10 dp padding on each side with a full-screen layout gives the guide image a
                    // thin margin.
                    window.getDecorView().setPadding(CommonUtil.dpToPx(getActivity(), 10), CommonUtil.dpToPx(getActivity(), 10), CommonUtil.dpToPx(getActivity(), 10), CommonUtil.dpToPx(getActivity(), 10));
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.show();
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With extras, linkActType sets the entry type and its absence resets it to null. With no
        // extras at all, the previous static value is kept.
        if(getActivity().getIntent().getExtras() != null){
            if(getActivity().getIntent().getExtras().containsKey("linkActType")){
                setFateType(getActivity().getIntent().getStringExtra("linkActType"));
            }else{
                setFateType(null);
            }
        }
        // Register here and unregister in onDestroy, so events reach this fragment only while it
        // exists.
        EventBusProvider.getInstance().register(this);
    }

    /**
     * Undoes the registrations made in onCreate and onViewCreated and drops the static banner
     * list, so the next instance starts with no banner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusProvider.getInstance().unregister(this);
        stopAutoScroll();
        broadcastManager.unregisterReceiver(topImageReceiver);
        if (holder != null) {
            holder.cancelTasks();
            holder = null;
        }
        if (topImages != null) {
            topImages.clear();
            topImages = null;
        }
    }

    /**
     * Stops banner ticks while the fragment is not visible; onResume posts them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(handler!=null&&autoScrollRunnable!=null){
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * Works out the target sex from the entry type and refreshes when it matches the user's own
     * sex. It then refreshes if more than 600000 ms, ten minutes, have passed since the last
     * resume, and restarts the banner timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(showRefreshingHint() != null){
            if(showRefreshingHint().equals("fate_female")){
                sex = "女";
            }else if(showRefreshingHint().equals("fate_male")){
                sex = "男";
            }
        }
        UserData user = PreferenceCacheHelper.getUserData(getActivity());
        // Only refreshes when the user's sex equals sex as it now stands; with no entry type, sex
        // keeps its last value.
        if(null != user && null != user.getSex() && !"".equals(user.getSex()) && user.getSex().equals(sex)){
            manualRefresh2(true);
        }
        if (adapter != null) {
            loadCachedFates();
            // lastRefreshTime starts at 0, so the first resume after the adapter exists always
            // passes this check.
            if (System.currentTimeMillis() - lastRefreshTime > 600000) {
                //刷新
                manualRefresh2(true);
            }
            lastRefreshTime = System.currentTimeMillis();
        }
        // Remove then post so exactly one tick is pending, unless stopAutoScroll has already set
        // the runnable to null.
        if(handler!=null&&autoScrollRunnable!=null){
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, 3000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter gets the holder's list itself, so rows added later through the holder show
        // up once setItems or notifyDataSetChanged runs.
        holder = new FateDataHolder();

        adapter = new LotListAdapter(getActivity(), getMyApplication());
        ((ItemListAdapter) adapter).setItems(holder.items);
        inflateHeader(R.layout.lothead);

        // The receiver is registered here and unregistered in onDestroy, so broadcasts sent before
        // the view exists are missed.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(topImageReceiver, new IntentFilter("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_READ_TOPLOTIMAGE"));
        app = (Anywhered)getActivity().getApplication();

        pointLayout = (LinearLayout)view.findViewById(R.id.hallPointLayout);

        topPager = (ViewPager)view.findViewById(R.id.lot_top_viewpager);
        //按屏幕尺寸设置ViewPager的高度
        ViewGroup.LayoutParams lp = topPager.getLayoutParams();
        // Banner height is one third of the first value from getScreenSize, for example 1080 gives
        // 360 px.
        lp.height = CommonUtil.getScreenSize(getActivity())[0] / 3;
        topPager.setLayoutParams(lp);

        if (null == topImages) {
            topImages = new ArrayList<>();
        }
        // The pager stays hidden until images exist; topImageReceiver makes it visible when a list
        // arrives.
        if(topImages.size() != 0){
            setPointCount(topImages.size());
        }else{
            topPager.setVisibility(View.GONE);
        }
        topPagerAdapter = new BannerPagerAdapter(getActivity(), topImages);
        topPager.setAdapter(topPagerAdapter);
        updateIndicators(topPagerAdapter.getCount());
        selectIndicator(0);
        // Dragging stops auto-scroll and going idle starts it again after 3000 ms, so the banner
        // does not move while it is being touched.
        topPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                switch(state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        handler.postDelayed(autoScrollRunnable, 3000);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        handler.removeCallbacks(autoScrollRunnable);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // The indicator follows the page being scrolled from, so the dot changes as a
                // swipe moves through pages.
                selectIndicator(arg0);
            }

            @Override
            public void onPageSelected(int arg0) {


            }
        });
        getListView().setDividerHeight(0);
        ((RefreshListView)getListView()).showFooterLayoutLineImageView(false);
        getListView().setDrawingCacheEnabled(false);
        setListAdapter(adapter);
    }

    /**
     * Highlights the dot at position with the hall_point image and gives every other dot the red
     * image.
     */
    private void selectIndicator(int position) {
        for(int i = 0; i < pointLayout.getChildCount(); i++) {
            ImageView pointImage = (ImageView)pointLayout.getChildAt(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtil.dpToPx(getActivity(), 7), CommonUtil.dpToPx(getActivity(), 7));
            pointImage.setLayoutParams(lp);
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(CommonUtil.dpToPx(getActivity(), 8), CommonUtil.dpToPx(getActivity(), 8));
            lpp.setMargins(CommonUtil.dpToPx(getActivity(), 3), 0, CommonUtil.dpToPx(getActivity(), 3), 0);
            // This second layout replaces the 7 dp one above, so each dot ends up 8 dp square with
            // 3 dp side margins.
            pointImage.setLayoutParams(lpp);
            if(i == position) {
                pointImage.setImageResource(R.drawable.multi_pictrue_hall_point);
            } else {
                pointImage.setImageResource(R.drawable.multi_pictrue_hall_red_point);
            }
        }
    }

    /**
     * 刷新间隔
     */
    @Override
    public int refreshTime() {
        // REFRESH_TIME comes from the superclass.
        return REFRESH_TIME;
    }
    @Override
    public void resetHeadInfo() {
        super.resetHeadInfo();
        // Sets the title to 缘分 and hides both title buttons, after the superclass has reset the
        // header.
        setFragmentTitle("缘分");
        showFragmentLeftTitleButton(false);
        showFragmentRightTitleButton(false);
    }

}
