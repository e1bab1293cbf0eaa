/*
 * Loads the next page of tasks from the user-points action, appends it to a list owned by the
 * caller, and reports that list to the callback under code 93. The constructor's list is both the
 * paging cursor and the output: its size decides where the request starts, and new items are added
 * to it in place. The context argument is not stored.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.TaskData;

import java.util.List;

public class GetTaskListTask extends BaseTask {
    public String logTag = "GetUserPointsTaskTask";
    private boolean debug = LogHelper.logEnabled;
    
    private List<TaskData> tasks;
    
    private TaskCallback callback;
    private Exception error;

    public GetTaskListTask(Context context, List<TaskData> taskList, TaskCallback cb) {
        this.callback = cb;
        this.tasks = taskList;
    }

    @Override
    protected void onPreExecute() {
        if (debug) {
            Log.d(logTag, "onPreExecute()");
        }
    }

    protected Pair<BaseData, List<TaskData>> fetchTasks(Void... args) {
        if (debug) {
            Log.d(logTag, "doInBackground()");
        }
        Pair<BaseData, List<TaskData>> result = null;

        try {
            BaseParam params = new BaseParam();
            // With a null or empty list the param keeps its defaults, so the first request uses
            // BaseParam's own start and limit. Otherwise it starts at the current size with a page
            // of 20; for example, 40 held items request from offset 40.
            if(tasks != null && tasks.size() > 0){
                params.setFirst(tasks.size());
                params.setLimit(20);
            }
            result = ActionClient.getInstance().getUserPointsAction().getTasks(params);

        } catch (Exception e) {
            error = e;
        }

        return result;
    }

    protected void deliverResult(Pair<BaseData, List<TaskData>> result) {
        if (debug) {
            Log.d(logTag, "onPostExecute()");
        }
        if (callback != null) {
            try{
               // Items are appended only when the status reads "success" and the page is
               // non-empty. In every other case the unchanged list is reported, so a failed load
               // returns the earlier items together with the error.
               if (result != null && result.first != null
                       && "success".equals(result.first.getResult())) {
                   if(result.second != null && result.second.size() > 0 ) {
                       // Adds to the caller's list in place, so the callback receives the same
                       // list object that was passed to the constructor.
                       tasks.addAll(result.second);
                   }
               }
               callback.onResult(93, tasks, error);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchTasks((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Pair<BaseData, List<TaskData>>) result);
    }

}
