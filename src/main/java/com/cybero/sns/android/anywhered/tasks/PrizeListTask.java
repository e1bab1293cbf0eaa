/*
 * Loads the next page of the user's prize records and appends it to a list owned by the caller.
 * fetchPrizeList uses the list's current size as the paging offset, with a page size of 20.
 * deliverResult adds a successful page to that same list before calling back with code 97. Because
 * the list is both the offset source and the output, repeated runs with the same list walk forward
 * through the pages.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.PrizeData;

import java.util.List;

/**
 * 获取用户兑换记录列表
 * 
 */
public class PrizeListTask extends BaseTask {
    public String tag = "GetUserPointsGiftTask";

    private boolean debug = LogHelper.logEnabled;

    private TaskCallback listener;// 调用context回调

    private Exception exception;// 异常信息
    private List<PrizeData> prizeList;// 兑换列表

    public PrizeListTask(Context context, List<PrizeData> list, TaskCallback listener) {
        this.listener = listener;
        this.prizeList = list;
    }

    protected Pair<BaseData, List<PrizeData>> fetchPrizeList(Void... params) {
        if (debug)
            Log.d(tag, "doInBackground()");

        BaseParam param;
        try {
            param = new BaseParam();
            // The offset is the number of items already held: with 40 loaded, the request starts
            // at 40 and asks for up to 20 more.
            if (prizeList != null && prizeList.size() > 0)
                param.setFirst(prizeList.size());
            else
                param.setFirst(0);
            param.setLimit(20);
            return ActionClient.getInstance().getUserPointsAction().prizeList(param);
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    protected void deliverResult(Pair<BaseData, List<PrizeData>> data) {
        if (debug)
            Log.d(tag, "onPostExecute()");
        if (listener != null) {
            try {
                if (data != null && data.first != null) {
                    // Only a non-empty page whose result is "success" is appended; otherwise the
                    // list is returned unchanged.
                    if ("success".equals(data.first.getResult()) && data.second != null
                            && data.second.size() > 0) {
                        prizeList.addAll(data.second);
                    }
                }
                // Called even when nothing was appended, together with the exception from the
                // fetch if one occurred.
                listener.onResult(97, prizeList, exception);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchPrizeList((Void[]) params);
    }

    @Override
    protected void onCancelled() {
    }

    protected void onPostExecute(Object data) {
        deliverResult((Pair<BaseData, List<PrizeData>>) data);
    }

    protected void onPreExecute() {
        if (debug)
            Log.d(tag, "onPreExecute()");
    }
}
