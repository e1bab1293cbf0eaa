/*
 * Fetches the user's points history in pages of 20 and grows a caller-supplied list with each
 * page. fetchUserPointsHistory derives the offset from how many records the list already holds.
 * deliverResult appends a successful, non-empty page before handing the list to the callback with
 * code 94. No dialog is shown, and the debug flag only controls log output.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.TasksData;

import java.util.List;

/**
 * 获取用户积分记录列表
 * 
 */
public class UserPointsHistoryTask2 extends BaseTask {
    public String tag = "GetUserPointsHistoryTask";

    private boolean debug = LogHelper.logEnabled;

    private TaskCallback listener;// 调用context回调

    private Exception exception;// 异常信息
    private List<TasksData> pointsList;// 积分列表

    public UserPointsHistoryTask2(Context context, List<TasksData> list, TaskCallback listener) {
        this.listener = listener;
        this.pointsList = list;
    }

    protected Pair<BaseData, List<TasksData>> fetchUserPointsHistory(Void... params) {
        if (debug)
            Log.d(tag, "doInBackground()");

        BaseParam param;
        try {
            param = new BaseParam();
            // For example, after two full pages the list holds 40 records, so this run asks for
            // records 40 to 59.
            if (pointsList != null && pointsList.size() > 0)
                param.setFirst(pointsList.size());
            else
                param.setFirst(0);
            param.setLimit(20);
            return ActionClient.getInstance().getUserPointsAction().userPointsList(param);
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    protected void deliverResult(Pair<BaseData, List<TasksData>> data) {
        if (debug)
            Log.d(tag, "onPostExecute()");
        if (listener != null) {
            try {
                if (data != null && data.first != null) {
                    // The result string must equal "success" exactly; any other value, or a null
                    // first element, skips the append.
                    if ("success".equals(data.first.getResult()) && data.second != null
                            && data.second.size() > 0) {
                        pointsList.addAll(data.second);
                    }
                }
                // Receives the caller's own list object, so it already includes the appended page.
                listener.onResult(94, pointsList, exception);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchUserPointsHistory((Void[]) params);
    }

    @Override
    protected void onCancelled() {
    }

    protected void onPostExecute(Object data) {
        deliverResult((Pair<BaseData, List<TasksData>>) data);
    }

    protected void onPreExecute() {
        if (debug)
            Log.d(tag, "onPreExecute()");
    }
}
