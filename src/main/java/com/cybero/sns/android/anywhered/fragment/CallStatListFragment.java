/*
 * Shows a list of call statistics with a scrolling banner and a status tip, and opens a user
 * profile when a row is tapped. refresh2 and onQueryMore2 both ask StatListTaskHolder to run a
 * CallStatListTask with request code 144, passing the adapter's current rows. statCallback
 * replaces the adapter data, sets the tip's visibility from the first row's status, and feeds the
 * banner texts. Activity results arrive through a listener registered with the
 * CallAndChatListActivity host in onCreate and removed in onDestroy. The adapter reports status
 * changes through StatusCallback so the tip follows them.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.CallAndChatListActivity;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.CallStatListTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.CallFemanAdapter;
import com.cybero.sns.android.anywhered.widget.VerticalScrollSimTextView;
import com.ixvodex.hissian.result.CallStatData;
import com.ixvodex.hissian.result.CallStatListData;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;
import java.util.List;

public class CallStatListFragment extends RefreshableListFragment {
    private StatListTaskHolder taskRunner;
    CallFemanAdapter statAdapter;
    private CallAndChatListActivity.ActivityResultListener resultListener;
    private VerticalScrollSimTextView runTextView;
    TextView tipTextView;

    @Override
    public void refresh2() {
        super.refresh2();
        // The adapter's current rows go in as lastResult, so the task sees what is already on
        // screen.
        taskRunner.startTask(getActivity(), statAdapter.getData(),
                statCallback);
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
        super.onListItemClick(parent, v, position, id);
        // position indexes the adapter's list directly, so each row maps to one CallStatData
        // entry.
        CallStatData clicked = (CallStatData) statAdapter.getData().get(
                position);
        if (clicked != null) {
            Intent detailA = new Intent(getActivity(),
                    FriendAndStrangerInfoActivity.class);
            detailA.putExtra(Anywhered.EXTRA_USER_ID, clicked.getUserId());
            detailA.putExtra(Anywhered.EXTRA_USER_PHOTO, clicked.getPhoto());
            // The profile screen gets the id and photo as separate extras plus a UserData built
            // from the row, with vip always false.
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
            // Loading is ended before the result is inspected, including when the result is null.
            onLoadComplete(true);
            CallStatListData result = (CallStatListData) obj;
            if (result != null) {
                List<CallStatData> newStats = result.getCallStats();
                List<String> runTexts = result.getOvers();
                if (newStats != null) {
                    statAdapter.setData(newStats);
                    // The tip is hidden when the first row has status 1 and shown otherwise;
                    // onStatusChanged applies the same rule when the adapter reports a change.
                    if (((CallStatData) statAdapter.getData().get(0)).getStatus().intValue() == 1)
                        tipTextView.setVisibility(View.GONE);
                    else
                        tipTextView.setVisibility(View.VISIBLE);
                }
                // Banner texts are replaced and scrolling restarted only when at least one text
                // arrives; otherwise the earlier banner keeps running.
                if (runTexts != null && runTexts.size() > 0) {
                    runTextView.setList(runTexts);
                    runTextView.startScroll();
                }
            }
        }

    };

    @Override
    public void onQueryMore2() {
        super.onQueryMore2();
        taskRunner.startTask(getActivity(), statAdapter.getData(),
                statCallback);
    }

    @Override
    protected void finish() {
        super.finish();
        // Stops the banner scrolling when the screen closes.
        runTextView.stopScroll();
    }

    @Override
    public void inflateLayout() {
        addContentView(R.layout.callandchat_list_activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            List<CallStatData> statDatas = statAdapter.getData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskRunner = new StatListTaskHolder();
        resultListener = new CallAndChatListActivity.ActivityResultListener() {

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // On result code 1 the first row is set to status 1 only when its user id equals
                // the user id stored in preferences; the adapter is then refreshed.
                if (resultCode == 1 && statAdapter.getData() != null) {
                    List<CallStatData> statDatas = statAdapter.getData();
                    CallStatData target = (CallStatData) statDatas.get(0);
                    if (PreferenceCacheHelper.getUserId(getActivity()) == target
                            .getUserId().intValue())
                        target.setStatus(1);
                    statAdapter.setData(statDatas);
                    statAdapter.notifyDataSetChanged();
                }
            }
        };
        ((CallAndChatListActivity) getActivity()).addListener(resultListener);
        statAdapter = new CallFemanAdapter(getActivity(),
                new StatusCallback() {
                    @Override
                    public void onStatusChanged() {
                        if (((CallStatData) statAdapter.getData().get(0)).getStatus().intValue() == 1)
                            tipTextView.setVisibility(View.GONE);
                        else
                            tipTextView.setVisibility(View.VISIBLE);
                    }
                });
        // Starting with an empty list keeps getData non-null for refresh2 and onListItemClick
        // before the first result.
        statAdapter.setData(new ArrayList<CallStatData>());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultListener != null) {
            ((CallAndChatListActivity) getActivity())
                    .removeListener(resultListener);
            resultListener = null;
        }
        taskRunner.cancel();
    }

    public abstract class StatusCallback {
        public abstract void onStatusChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setAdapter(statAdapter);
        runTextView = (VerticalScrollSimTextView) view
                .findViewById(R.id.RunTextView);
        tipTextView = (TextView) view.findViewById(R.id.TipTextView);
        // The tip starts hidden until statCallback has a first row to judge.
        tipTextView.setVisibility(View.GONE);
        // The first load is started through the base class instead of calling startTask here.
        manualRefresh2(true);
    }

    class StatListTaskHolder {
        private CallStatListTask task;

        public StatListTaskHolder() {

        }

        public void cancel() {
            CommonUtil.isTaskFinished(task);
        }

        public void startTask(Activity activity,
                              List<CallStatData> lastResult, TaskCallback resultCallback) {
            // A new task starts only when CommonUtil.isTaskFinished reports the previous one
            // finished; otherwise the call does nothing and the running request keeps its own
            // callback.
            if (CommonUtil.isTaskFinished(task)) {
                task = new CallStatListTask(activity,
                        144, lastResult,
                        resultCallback);
                task.executeN();
            }
        }
    }
}
