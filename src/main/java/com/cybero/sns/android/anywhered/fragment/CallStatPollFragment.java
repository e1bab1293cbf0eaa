/*
 * Shows call statistics that reload once a minute while the fragment is resumed, plus a scrolling
 * banner, and opens a user profile when a row is tapped. A Handler created in onViewCreated runs
 * refreshRunnable, which calls refresh2 and schedules itself again 60 seconds later. onResume
 * starts that loop, at once on the first resume and after a minute on later ones. onPause removes
 * it and calls the holder's cancel. refresh2 asks StatPollTaskHolder for a CallStatListTask with
 * request code 143, and statCallback saves the description pair, replaces the rows and feeds the
 * banner.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.CallStatListTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.CallStatAdapter;
import com.cybero.sns.android.anywhered.widget.VerticalScrollSimTextView;
import com.ixvodex.hissian.result.CallStatData;
import com.ixvodex.hissian.result.CallStatListData;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;
import java.util.List;

public class CallStatPollFragment extends RefreshableListFragment {
    private StatPollTaskHolder taskHolder;
    CallStatAdapter adapter;
    private VerticalScrollSimTextView runTextView;
    private Handler handler;
    /**
     * Set in onCreate so the first onResume loads at once instead of waiting a minute.
     */
    private boolean firstResume = false;

    @Override
    public void refresh2() {
        super.refresh2();
        // Each poll passes a new empty list as lastResult rather than the adapter's rows.
        taskHolder.startTask(getActivity(), new ArrayList<CallStatData>(),
                statCallback);
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
        super.onListItemClick(parent, v, position, id);
        CallStatData clicked = (CallStatData) adapter.getData().get(position);
        if (clicked != null) {
            Intent detailA = new Intent(getActivity(),
                    FriendAndStrangerInfoActivity.class);
            detailA.putExtra(Anywhered.EXTRA_USER_ID, clicked.getUserId());
            detailA.putExtra(Anywhered.EXTRA_USER_PHOTO, clicked.getPhoto());
            UserData userdata = new UserData();
            userdata.setId(clicked.getUserId());
            userdata.setPhoto(clicked.getPhoto());
            userdata.setVip(false);
            userdata.setSex(clicked.getSex());
            userdata.setName(clicked.getName());
            detailA.putExtra(Anywhered.EXTRA_USER_PARCEL, userdata);
            startActivity(detailA);
        }
    }

    @SuppressWarnings("unchecked")
    private TaskCallback statCallback = new TaskCallback() {

        @Override
        public void onResult(int what, Object obj, Exception requestException)
                throws Exception {
            onLoadComplete(false);
            CallStatListData result = (CallStatListData) obj;
            if (result != null) {
                List<CallStatData> newStats = result.getCallStats();
                List<String> runTexts = result.getOvers();
                String desc = result.getDisplayTxt();
                String maxNum = result.getDisplayNum();
                // The description and count are stored together only when both are non-empty, so
                // this callback never saves one without the other.
                if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(maxNum))
                    PreferenceCacheHelper.setCallAndChatDesc(getActivity(),
                            new String[]{desc, maxNum});
                // A null or empty list leaves the current rows on screen.
                if (newStats != null && newStats.size() > 0) {
                    adapter.setData(newStats);
                }
                if (runTexts != null && runTexts.size() > 0) {
                    runTextView.setList(runTexts);
                    runTextView.startScroll();
                }
            }
        }
    };

    @Override
    public void onQueryMore2() {
        // Only the base behaviour runs here; no task is started for more rows.
        super.onQueryMore2();
    }

    @Override
    protected void finish() {
        super.finish();
        runTextView.stopScroll();
    }

    @Override
    public void inflateLayout() {
        addContentView(R.layout.callandchat_list_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskHolder = new StatPollTaskHolder();
        adapter = new CallStatAdapter(getActivity());
        adapter.setData(new ArrayList<CallStatData>());
        firstResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending runnable stops the one-minute loop while paused; onResume restarts
        // it.
        if (handler != null && refreshRunnable != null)
            handler.removeCallbacks(refreshRunnable);
        taskHolder.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh at once on the first resume, afterwards poll every minute
        if (handler != null && refreshRunnable != null)
            if (firstResume) {
                handler.post(refreshRunnable);
                firstResume = false;
            } else {
                // Later resumes wait 60,000 ms before the next poll, and the runnable then keeps
                // the one-minute cycle going.
                handler.postDelayed(refreshRunnable, 60 * 1000);
            }
    }

    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            refresh2();
            // Rescheduling after each run is what makes the poll repeat; 60 * 1000 is one minute
            // in milliseconds.
            handler.postDelayed(refreshRunnable, 60 * 1000);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setAdapter(adapter);
        runTextView = (VerticalScrollSimTextView) view
                .findViewById(R.id.RunTextView);
        // onViewCreated runs before onResume in the fragment lifecycle, so the handler exists when
        // onResume schedules the first run.
        handler = new Handler();
    }

    class StatPollTaskHolder {
        private CallStatListTask task;

        public StatPollTaskHolder() {

        }

        public void cancel() {
            CommonUtil.isTaskFinished(task);
        }

        public void startTask(Activity activity,
                              List<CallStatData> lastResult, TaskCallback resultCallback) {
            // A task starts only when the previous one is reported finished, so a poll that fires
            // while a request is still running is skipped.
            if (CommonUtil.isTaskFinished(task)) {
                task = new CallStatListTask(activity,
                        143, lastResult,
                        resultCallback);
                task.executeN();
            }
        }
    }
}
