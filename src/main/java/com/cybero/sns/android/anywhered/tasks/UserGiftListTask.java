/*
 * Loads the next batch of gifts for one user, caches the merged list in the application, and
 * returns only the new batch. A cancelable dialog is shown in onPreExecute and dismissed in
 * deliverResult or onCancelled. fetchUserGifts uses the caller's list size as the offset and saves
 * old plus new gifts under a per-user key through Anywhered.cacheSaveObject. deliverResult then
 * passes the pair to the callback with code 106.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.ProgressDialog;
import android.content.Context;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserGiftData;

import java.util.ArrayList;
import java.util.List;

public class UserGiftListTask extends BaseTask {
    public String tag = "GetUserGiftTask";

    private Context context;
    private TaskCallback listener;// 调用context回调

    private Exception exception;// 异常信息

    private ProgressDialog progressDialog;// 等待对话框

    private List<UserGiftData> giftList;// 用户礼品列表
    private int userId;
    private Anywhered app;

    public UserGiftListTask(Context context, TaskCallback listener, List<UserGiftData> list,
            int userId) {
        this.context = context;
        this.listener = listener;
        this.giftList = list;
        this.userId = userId;
        // The context's application must be Anywhered; any other type makes this cast throw.
        app = (Anywhered) context.getApplicationContext();
    }

    /**
     * 显示等待对话框
     * 
     * @return 对话框
     */
    private ProgressDialog showProgressDialog() {
        progressDialog = null;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在获取");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 关闭等待对话框
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (IllegalArgumentException e) {
            // 视图可能已释放
        }
    }

    protected Pair<BaseData, List<UserGiftData>> fetchUserGifts(Void... params) {
        BaseParam param;
        try {
            param = new BaseParam();
            // The offset is the number of gifts already held; unlike the history tasks, no page
            // limit is set here.
            if (giftList != null && giftList.size() > 0)
                param.setFirst(giftList.size());
            else
                param.setFirst(0);
            param.setUserId(userId);
            Pair<BaseData, List<UserGiftData>> result = ActionClient.getInstance()
                    .getUserPointsAction().getUserGifts(param);
            if (result != null && result.second != null) {
                // 缓存合并后的完整列表，返回值只保留本次获取的部分
                List<UserGiftData> resultList = new ArrayList<UserGiftData>();
                List<UserGiftData> singleList = result.second;
                // Old items come first, so the cached list keeps paging order: with 10 held and 5
                // fetched, 15 are cached and 5 are returned.
                resultList.addAll(giftList);
                resultList.addAll(singleList);
                // The pair object itself is cached, so second must hold the merged list while
                // saving and is switched back afterwards.
                result.second = resultList;
                // The key joins a fixed prefix with userId, so user 42 is saved under GIFT_LIST42.
                app.cacheSaveObject(result, "GIFT_LIST" + userId);
                result.second = singleList;
            }

            return result;
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    protected void deliverResult(Pair<BaseData, List<UserGiftData>> data) {
        dismissProgressDialog();
        if (listener != null) {
            try {
                // The callback gets the pair holding only this batch; the caller's list is not
                // changed by this task.
                listener.onResult(106, data, exception);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchUserGifts((Void[]) params);
    }

    @Override
    protected void onCancelled() {
        dismissProgressDialog();
    }

    protected void onPostExecute(Object data) {
        deliverResult((Pair<BaseData, List<UserGiftData>>) data);
    }

    protected void onPreExecute() {
        showProgressDialog();
    }
}
