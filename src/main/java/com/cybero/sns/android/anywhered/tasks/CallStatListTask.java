/*
 * Loads one page of call statistics, from either the female call list (list type 143) or the
 * female call top list (144), and appends it to a list supplied by the caller. The page offset is
 * that list's size at construction, so each new task continues where the list ends. A page that
 * contains call stats is merged into the shared list, and the merged pair is cached under a key
 * built from the list type and the user id. When the request throws on the first page, the cached
 * pair is read back instead. The callback receives the list type as its code and the result's
 * CallStatListData.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.CallUserListParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CallStatData;
import com.ixvodex.hissian.result.CallStatListData;
import com.ixvodex.hissian.result.Pair;

import java.util.List;

public class CallStatListTask extends BaseTask {
    private Anywhered app;
    private Integer userId;
    private TaskCallback callback;

    private Exception error;
    private Activity activity;
    private int offset;
    private List<CallStatData> callStats;
    private int listType;

    /**
     * The list passed as client is both the offset source and the accumulator. With 40 items
     * already loaded, this request starts at 40, and notifyResult appends the new items to the
     * same list.
     */
    public CallStatListTask(Activity activity, int type, List<CallStatData> client, TaskCallback callback) {
        this.activity = activity;
        this.app = (Anywhered) this.activity.getApplication();
        userId = PreferenceCacheHelper.getUserId(activity);
        this.callback = callback;
        this.offset = client.size();
        this.callStats = client;
        this.listType = type;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchCallList((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Pair<BaseData, CallStatListData>) result);
    }

    protected Pair<BaseData, CallStatListData> fetchCallList(Void... params) {
        Pair<BaseData, CallStatListData> result = null;
        try {
            ActionClient api = ActionClient.getInstance();
            CallUserListParam param = new CallUserListParam();
            param.setUserId(userId);
            param.setFirst(offset);
            // Every request uses data type 3 and a page size of 20.
            param.setReqCallDataType(3);
            param.setLimit(20);
            // A list type other than 143 or 144 makes no request and leaves result null.
            if (143 == listType) {
                result = api.getCallAction().callFemaleList(param);
            } else if (144 == listType) {
                result = api.getCallAction().femaleCallTopList(param);
            }
        } catch (Exception e) {
            this.error = e;
            e.printStackTrace();
            // The cache fallback applies only to the first page (offset 0); a failed later page
            // returns null.
            if (null == result || null == result.second || null == result.second.getCallStats())
                if (offset == 0) {
                    if(143 == listType){
                        result = app.cacheReadObject(Pair.class, "LOT_LIST_CALLCHAT_LIST"+userId);
                    }else if (144 == listType){
                        result = app.cacheReadObject(Pair.class, "LOT_LIST_CALLCHATFEMAN_LIST"+userId);
                    }
                }
        } finally {
            this.activity = null;
        }
        return result;
    }

    protected void notifyResult(Pair<BaseData, CallStatListData> result) {
        if (callback != null) {
            try {
                if(null != result ){
                    if (null != result.second ) {
                        if(null != result.second.getCallStats()){
                            List<CallStatData> callStatList = result.second.getCallStats();
                            // The page is appended to the shared list, and the result's list is
                            // replaced by that whole list. The cached pair therefore holds every
                            // item loaded so far, not just this page.
                            callStats.addAll(callStatList);
                            result.second.setCallStats(callStats);
                            if(143 == listType){
                                app.cacheSaveObject(result, "LOT_LIST_CALLCHAT_LIST"+userId);
                            }else if (144 == listType){
                                app.cacheSaveObject(result, "LOT_LIST_CALLCHATFEMAN_LIST"+userId);
                            }
                        }
                    }else if(null != result.first){
                        if(null != result.first.getDesc()){
                            Toast.makeText(activity, result.first.getDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // The list type doubles as the callback code. error is set whenever the request
                // threw, even if a cached result was substituted.
                callback.onResult(this.listType, result.second, error);
            } catch (Exception e) {
                 e.printStackTrace();
            } finally {
                this.app = null;
            }
        }
    }
}
