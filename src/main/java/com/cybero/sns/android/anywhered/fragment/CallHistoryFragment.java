/*
 * Shows a pageable call history list loaded through CallDetailsTask, with a fallback to a saved
 * copy. refresh2 and onQueryMore2 set the shared refreshing flag and call showRefreshingHint. That
 * method cancels any running task, then starts a new one with the current list, the flag and
 * resultCallback. The callback either replaces callHistory (refresh) or appends a page to it
 * (query more). On a null result it falls back to the list cached under "call_and_chat_history",
 * which onDestroy writes with at most 20 entries.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.CallDetailsTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.widget.CallHistoryAdapter;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CallDetailData;
import com.ixvodex.hissian.result.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallHistoryFragment extends RefreshableListFragment {
    private CallHistoryAdapter adapter;
    private CallDetailsTask callHistoryTask;
    private boolean debug = LogHelper.logEnabled;
    private Anywhered app;
    private List<CallDetailData> callHistory = new ArrayList<>();
    private BaseParam baseParam = new BaseParam();
    public static final String TAG = PersonInfoFragment.class
            .getSimpleName();
    /**
     * True means the next result replaces callHistory; false means it is appended as a further
     * page. It is set just before each launch and read by resultCallback when the result arrives.
     */
    private boolean refreshing = true;

    @Override
    public void refresh2() {
        super.refresh2();
        refreshing = true;
        showRefreshingHint();
    }

    /**
     * Returns true when a new request may start: there is no task, the task is finished, or
     * cancel(true) stopped it or it already reports cancelled. Returns false only when a
     * still-running task refuses to cancel, which showRefreshingHint turns into a wait toast.
     */
    public boolean cancelRunningTask(BaseTask task) {
        boolean cancelled = true;
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            if (debug) {
                Log.d(TAG, "request already running attempting to cancel: ");
            }
            cancelled = task.cancel(true);
            if (cancelled || task.isCancelled()) {
                cancelled = true;
            } else {
                if (debug) {
                    Log.d(TAG, "Unable to cancel task.");
                }
            }
        }

        return cancelled;
    }

    @Override
    public void onQueryMore2() {
        super.onQueryMore2();
        // A null list, which a refresh whose page was null leaves behind, ends loading with flag
        // false and shows an empty-history toast instead of asking for another page.
        if (callHistory != null) {
            refreshing = false;
            showRefreshingHint();
        } else {
            onLoadComplete(false);
            Toast.makeText(getActivity(), "电话记录为空", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private TaskCallback resultCallback = new TaskCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void onResult(int what, Object obj, Exception requestException) {
            if (obj != null) {
                // The result is a Pair whose first holds the server status and whose second holds
                // the page of entries; any result other than "success" is treated as a network
                // error.
                Pair<BaseData, List<CallDetailData>> result = (Pair<BaseData, List<CallDetailData>>) obj;
                BaseData data = result.first;
                if (data != null && "success".equals(data.getResult())) {
                    if (refreshing) {
                        // A refresh replaces the whole list, so earlier pages are dropped; a null
                        // page leaves callHistory null.
                        callHistory = result.second; // update complete
                        onLoadComplete(true);
                    } else {
                        // For a query-more page the flag is true only for whole pages of 20: 20 or
                        // 40 entries give true, while 0, 13 (13 % 20 != 0) or a null page give
                        // false.
                        if (result.second == null
                                || result.second.size() == 0
                                || result.second.size() % 20 != 0)
                            onLoadComplete(false);
                        else
                            onLoadComplete(true);
                        if (result.second != null) {
                            callHistory.addAll(result.second);
                        }
                    }
                    adapter.setData(callHistory);
                    adapter.notifyDataSetChanged();
                } else {
                    onLoadComplete(true);
                    Toast.makeText(getActivity(), "网络异常，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // With no Pair at all, the cached list is shown if one exists, otherwise the
                // current list stays, and query-more is turned off so no page is appended to
                // cached data.
                onLoadComplete(true);
                if (app.cacheReadObject(List.class, "call_and_chat_history") != null)
                    callHistory = app.cacheReadObject(List.class,
                            "call_and_chat_history");
                adapter.setData(callHistory);
                adapter.notifyDataSetChanged();
                setEnableQueryMore(false);
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

    };

    public void showRefreshingHint() {
        if (debug) {
            Log.d(TAG, "startPhotoalbumsTask");
        }
        boolean able2new = cancelRunningTask(callHistoryTask);

        // 可以执行新请求
        if (able2new) {
            // The task gets the current list, the refreshing flag and the shared baseParam;
            // storing it in the field lets the next call cancel it.
            callHistoryTask = new CallDetailsTask(getActivity(), callHistory,
                    resultCallback, refreshing, baseParam);
            callHistoryTask.executeN();
        } else {
            if (debug) {
                Log.d(TAG, "can not cancle mPhotoalbumsTask");
            }
            Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void inflateLayout() {
        super.inflateLayout();
        addContentView(R.layout.call_chat_history_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = getMyApplication();
        // Built here around the empty list so onViewCreated can bind it before any data arrives.
        adapter = new CallHistoryAdapter(getActivity());
        adapter.setData(callHistory);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cache at most the first 20 entries
        List<CallDetailData> resultCache = new ArrayList<CallDetailData>();
        if (callHistory != null) {
            // With 35 entries, indices 0 to 19 are copied; with 20 or fewer the list itself is
            // cached. A null list writes nothing, so the earlier cache stays.
            if (callHistory.size() > 20) {
                for (int i = 0; i < 20; i++) {
                    resultCache.add(callHistory.get(i));
                }
            } else {
                resultCache = callHistory;
            }
            app.cacheSaveObject((Serializable) resultCache, "call_and_chat_history");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding before refresh2 means the first result shows as soon as the callback fills the
        // adapter.
        getListView().setAdapter(adapter);
        refresh2();
    }
}
