/*
 * Shows a two-column refreshable list of fate entries, loaded in pages through FateUsersTask using
 * the id and sex taken from the host activity's intent. refresh2 and onQueryMore2 start loads
 * through FateDataSource, which first cancels any running task. The shared resultCallback then
 * replaces or appends entries according to isRefreshing and decides whether more can be loaded.
 * targetId and sex are static and shared by all instances, and they are read in onViewCreated
 * before the first load.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.app.baseview.RefreshListView;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.FateUsersTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.LotCategoryAdapter;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserFateData;

import java.util.ArrayList;
import java.util.List;

public class LotCategoryFragment extends RefreshableListFragment {

    private static final boolean DEBUG = LogHelper.logEnabled;
    /**
     * Static, because the static FateDataSource reads it when building each task; the most recent
     * instance to create its view sets the value.
     */
    private static int targetId;
    private static String sex;
    private FateDataSource dataSource;
    private LotCategoryAdapter adapter;
    /**
     * True when the next result must replace the list, false when it must be appended.
     */
    private boolean isRefreshing = true;

    /**
     * Acts only on task id 133. A null result, a non-Pair result, or a null list all end loading
     * with canLoadMore false. A page of 20 or more keeps loading open, so 20 entries gives true
     * and 12 gives false.
     */
    private TaskCallback resultCallback = new TaskCallback() {
        @Override
        public void onResult(int taskId, Object result, Exception e) throws Exception {
            switch (taskId) {
                case 133:
                    if (result != null && result instanceof Pair) {
                        // Unchecked cast: the second element of the Pair is treated as the fate
                        // list.
                        final List<UserFateData> fates = (List<UserFateData>) ((Pair) result).second;
                        if (fates != null) {
                            if (isRefreshing) {
                                dataSource.getFates().clear();
                            }
                            dataSource.getFates().addAll(fates);
                            ((ItemListAdapter) adapter).setData(dataSource.getFates());
                            onLoadComplete(fates.size() >= 20);
                        } else {
                            onLoadComplete(false);
                        }
                    } else {
                        onLoadComplete(false);
                    }
                    break;
            }
        }
    };

    /**
     * Returns early once the fragment is detached or showRefreshingHint has nulled the adapter, so
     * late task results are ignored.
     */
    @Override
    public void onLoadComplete(boolean canLoadMore) {
        // 列表数据不足10条时不允许加载更多
        if (!isAdded() || adapter == null) {
            return;
        }

        if (canLoadMore && adapter.getCount() < 10) {
            canLoadMore = false;
        }
        super.onLoadComplete(canLoadMore);
    }

    @Override
    public void refresh2() {
        // Resets the adapter and requests from the start; the callback then clears accumulated
        // entries before adding the new page.
        isRefreshing = true;
        adapter.reset();
        dataSource.loadFates(getActivity(), true, resultCallback);
    }

    @Override
    public void onQueryMore2() {
        // Appends the next page; does nothing if showRefreshingHint has torn down the data source
        // or if the fragment has no activity.
        isRefreshing = false;
        if (dataSource != null && getActivity() != null) {
            dataSource.loadFates(getActivity(), false, resultCallback);
        }
    }

    /**
     * Cancels the in-flight request and drops the list, adapter and data source. Afterwards
     * onQueryMore2 does nothing and onLoadComplete returns early, because both fields are null.
     */
    public void showRefreshingHint() {
        dataSource.cancelRequest();
        // Clearing before nulling empties the list object itself, so any other holder of the same
        // reference also sees it empty.
        dataSource.getFates().clear();
        dataSource.fates = null;
        if (getListView() != null) {
            getListView().setAdapter(null);
            if (getListView().getChildCount() > 0) {
                getListView().removeAllViews();
            }
        }
        adapter = null;
        dataSource = null;
    }

    @Override
    public void firstViewCreate(View rootView) {
        super.firstViewCreate(rootView);

        dataSource = new FateDataSource();
        // The adapter gets the intent id with a default of -1, whereas targetId later uses a
        // default of 0.
        adapter = new LotCategoryAdapter(getActivity(), getActivity().getIntent().getIntExtra("id", -1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These statics must be set before manualRefresh2 below, because FateDataSource reads them
        // when it creates the task.
        targetId = getActivity().getIntent().getIntExtra("id", 0);
        sex = getActivity().getIntent().getStringExtra("sex");
        getListView().setDividerHeight(0);
        ((RefreshListView)getListView()).showFooterLayoutLineImageView(false);
        setColumnNum(2);
        setListAdapter(adapter);
        // The first load starts only when the adapter is empty, so a recreated view that keeps its
        // data does not reload.
        if (adapter.getCount() == 0) {
            isRefreshing = false;
            manualRefresh2(true);
        }
    }

    @Override
    public int refreshTime() {
        return REFRESH_TIME;
    }

    private static class FateDataSource {

        private List<UserFateData> fates = new ArrayList<UserFateData>();

        private FateUsersTask task;

        public void cancelRequest() {
            cancelTask(task);
        }

        /**
         * Cancels any running task first; if it cannot be stopped, shows a toast and sends no new
         * request. A reset task gets a fresh empty list, while a follow-up task gets the current
         * fates list.
         */
        public void loadFates(FragmentActivity activity, boolean isReset, TaskCallback callback) {
            boolean canExecute = cancelTask(task);
            if (canExecute) {
                if (isReset) {
                    task = new FateUsersTask(activity, new ArrayList<UserFateData>(), isReset, sex, targetId, callback);
                } else {
                    task = new FateUsersTask(activity, fates, isReset, sex, targetId, callback);
                }
                task.executeN();
            } else {
                if (DEBUG){
                    Log.d("LotCategoryFragment", "can not cancle mRequestToBeTask");
                }
                Toast.makeText(activity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Returns true when there is no task, it has finished, it cancels now, or it was already
         * cancelled. Returns false only when a running task refuses cancellation. The parameter
         * shadows the field of the same name.
         */
        public boolean cancelTask(BaseTask task) {
            boolean bCan = true;
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                if (DEBUG){
                    Log.d("LotCategoryFragment", "request already running attempting to cancel: ");
                }
                bCan = task.cancel(true);
                if (!bCan) {
                    if (task.isCancelled()) {
                        bCan = true;
                    } else {
                        bCan = false;
                        if (DEBUG){
                            Log.d("LotCategoryFragment", "Unable to cancel task.");
                        }
                    }
                }
            }
            return bCan;
        }

        public List<UserFateData> getFates() {
            return fates;
        }

    }

}
