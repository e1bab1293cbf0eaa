/*
 * Shows a short list of reward tasks in a list whose pull-to-refresh is turned off. onViewCreated
 * calls refresh2, which starts a GetTaskListTask through TaskListLoader. taskResultCallback
 * filters the returned tasks and, depending on rewardState and the app's version name, appends one
 * fixed extra task before replacing the adapter items. Two local broadcasts, registered in
 * onCreate and unregistered in onDestroy, take rows out of the list when the matching event
 * arrives. Tapping a row with status -1 opens the screen for task id 40 or 30.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cybero.sns.android.anywhered.BindPhoneActivity;
import com.cybero.sns.android.anywhered.CompleteUserDetailActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.GetTaskListTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.ScoreTaskAdapter;
import com.ixvodex.hissian.result.TaskData;

import java.util.ArrayList;
import java.util.List;

public class TaskListFragment3 extends RefreshableListFragment {
    
    private ListView taskList;
    
    private ScoreTaskAdapter taskAdapter;
    
    private TaskListLoader taskLoader;
    
    private LocalBroadcastManager broadcastManager;
    
    /**
     * Read as '#'-separated fields: the first must be "1" and at least two fields must exist
     * before any version name is compared; the default "0" never adds the extra task.
     */
    private String rewardState = "0";
    
    private String pendingKey = null;
    
    private String pendingValue = null;
    
    @Override
    public void refresh2() {
        // A new task starts only when the previous one has finished; calls made while a load is
        // running do nothing.
        taskLoader.loadTasks(new ArrayList<TaskData>());
    }
    
    /**
     * On "SCOREFILLDETAIL", deletes rows with id 30 from the list returned by getItems and
     * notifies the adapter after each removal.
     */
    private BroadcastReceiver fillDetailReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            List<TaskData> dataList = taskAdapter.getItems();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getId() == 30) {
                    dataList.remove(i);
                    taskAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    
    /**
     * On "SCOREFILLPHONE", marks rows with id 40 as status 1, removes them and notifies the
     * adapter.
     */
    private BroadcastReceiver fillPhoneReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            List<TaskData> dataList = taskAdapter.getItems();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getId() == 40) {
                    dataList.get(i).setStatus(1);
                    dataList.remove(i);
                    taskAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskAdapter = new ScoreTaskAdapter(getActivity());
        taskLoader = new TaskListLoader();
        ((ItemListAdapter) taskAdapter).setItems(new ArrayList<TaskData>());
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Registered in onCreate rather than onViewCreated, so the receivers stay active for the
        // fragment's whole life, view or not.
        broadcastManager.registerReceiver(fillDetailReceiver, new IntentFilter(
                "SCOREFILLDETAIL"));
        broadcastManager.registerReceiver(fillPhoneReceiver, new IntentFilter(
                "SCOREFILLPHONE"));
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(fillDetailReceiver);
        broadcastManager.unregisterReceiver(fillPhoneReceiver);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflateHeader(R.layout.score_tasklist_layout);
        taskList = getListView();
        setEnableRefresh(false);
        taskList.setAdapter(taskAdapter);
        taskList.setDividerHeight(0);
        taskList.setSelector(R.drawable.transparents_item_bg);
        taskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TaskData data = (TaskData) taskAdapter.getItems().get(position);
                if (data != null) {
                    // Only rows with status -1 react; id 60 rows, including the synthetic one,
                    // match neither branch and open nothing.
                    if (data.getStatus() == -1) {
                        if (data.getId() == 40) {
                            Intent i = new Intent(getActivity(), BindPhoneActivity.class);
                            startActivity(i);
                        } else if (data.getId() == 30) {
                            Intent i = new Intent(getActivity(), CompleteUserDetailActivity.class);
                            startActivity(i);
                        }
                    }
                }
            }
        });
        refresh2();
    }
    
    private TaskCallback taskResultCallback = new TaskCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void onResult(int taskType, Object result, Exception error) throws Exception {
            // taskType and error are not checked; a null or empty result leaves the previous items
            // in place.
            List<TaskData> taskDatas = (List<TaskData>) result;
            
            if (taskDatas != null && taskDatas.size() > 0) {
                // Keeps only id 40 tasks with status -1 or 0 and type 0; for example, an id 40
                // task with status 1 or type 1 is dropped, and every other id is dropped.
                List<TaskData> rules = new ArrayList<TaskData>();
                for (int i = 0; i < taskDatas.size(); i++) {
                    if (taskDatas.get(i).getId() == 40) {
                        if (taskDatas.get(i).getStatus() == -1
                                || taskDatas.get(i).getStatus() == 0) {
                            if (taskDatas.get(i).getType() == 0)
                                rules.add(taskDatas.get(i));
                        }
                    }
                }
                
                // Example: "1#2.3" splits into ["1","2.3"], so when the version name is "2.3" the
                // extra task is appended once.
                if (rewardState != null) {
                    String[] split_rewardState = rewardState.split("#");
                    
                    if (split_rewardState != null && split_rewardState.length >= 2
                            && "1".equals(split_rewardState[0])) {
                        // The scan starts at index 0, so the leading "1" field is compared against
                        // the version name as well; break stops after the first match.
                        for (int i = 0; i < split_rewardState.length; i++) {
                            if (CommonUtil.getVersionName(getActivity()).equals(
                                    split_rewardState[i])) {
                                
                                // Synthetic entry with id 60, type 0, status -1 and 20000 points;
                                // it is added to the list without coming from the server.
                                TaskData anchorTask = new TaskData();
                                anchorTask.setId(60);
                                anchorTask.setName("玩应用得积分");
                                anchorTask.setPoints(20000L);
                                anchorTask.setType(0);
                                anchorTask.setStatus(-1);
                                rules.add(anchorTask);
                                break;
                            }
                        }
                    }
                }
                
                ((ItemListAdapter) taskAdapter).setItems(rules);
            }
        }
    };
    
    /**
     * Holds the last GetTaskListTask so that overlapping loads are skipped.
     */
    protected class TaskListLoader {
        
        private GetTaskListTask taskQuery;
        
        public void loadTasks(List<TaskData> dataList) {
            if (CommonUtil.isTaskFinished(taskQuery)) {
                taskQuery = new GetTaskListTask(getActivity(), dataList, taskResultCallback);
                taskQuery.executeN();
            }
        }
    }
}
