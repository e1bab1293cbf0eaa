/*
 * Pages through the user's coin history, appending each new page to a list passed in by the
 * caller. fetchUserCoinsHistory requests 20 records starting at the list's current size.
 * deliverResult merges a successful page into that list and calls back with code 158, passing the
 * list itself. The caller sees all records loaded so far, and the next run continues where this
 * one ended.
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
 * 获取用户金币记录列表
 * 
 */
public class UserCoinsHistoryTask extends BaseTask {
    public String tag = "GetUserPointsHistoryTask";

    private boolean debug = LogHelper.logEnabled;

    private TaskCallback listener;// 调用context回调

    private Exception exception;// 异常信息
    private List<TasksData> coinsList;// 金币记录列表

    public UserCoinsHistoryTask(Context context, List<TasksData> list, TaskCallback listener) {
        this.listener = listener;
        this.coinsList = list;
    }

    protected Pair<BaseData, List<TasksData>> fetchUserCoinsHistory(Void... params) {
        if (debug)
            Log.d(tag, "doInBackground()");

        BaseParam param;
        try {
            param = new BaseParam();
            // With an empty list the offset is 0; with 20 records already held it is 20, so the
            // second page follows the first.
            if (coinsList != null && coinsList.size() > 0)
                param.setFirst(coinsList.size());
            else
                param.setFirst(0);
            param.setLimit(20);
            return ActionClient.getInstance().getUserPointsAction().userCoinsList(param);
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
                    // A failed result, a null pair or an empty page leaves the list as it was.
                    if ("success".equals(data.first.getResult()) && data.second != null
                            && data.second.size() > 0) {
                        coinsList.addAll(data.second);
                    }
                }
                // The callback gets the whole accumulated list, not just the new page, plus any
                // fetch exception.
                listener.onResult(158, coinsList, exception);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchUserCoinsHistory((Void[]) params);
    }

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
