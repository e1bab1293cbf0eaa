/*
 * Loads the next page of up to 20 liked users for the current location and passes the pair of
 * BaseData and ChanceData to a TaskCallback under code 14. A non-refresh request with nothing
 * loaded yet is answered from the "LIKE_LIST" cache when cacheReadObject returns a value;
 * otherwise the server is asked, starting after the users already shown. The cache always receives
 * the merged list of earlier and new users, while the caller receives only the new page. A
 * non-success BaseData with a description is shown as a toast.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.location.Location;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ChanceData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 加载喜欢列表
 * 
 */
public class LikedListLoadTask extends BaseTask {
    private Activity activity;
    private Anywhered app;
    private int loadedCount;
    private boolean refresh;
    private List<UserData> loadedUsers;
    private Exception error;
    private TaskCallback listener;

    public LikedListLoadTask(Activity activity, boolean refresh, List<UserData> loadedUsers,
            TaskCallback listener) {
        this.activity = activity;
        this.app = (Anywhered) this.activity.getApplication();
        // loadedUsers must be non-null; its size becomes the paging offset, and the list itself is
        // kept to merge with the next page.
        this.loadedCount = loadedUsers.size();
        this.loadedUsers = loadedUsers;
        this.listener = listener;
        this.refresh = refresh;
    }

    protected Pair<BaseData, ChanceData> fetchLikedList(Void... params) {
        Pair<BaseData, ChanceData> result = null;

        Pair<BaseData, ChanceData> cache = null;
        //检验缓存是否存在和是否过期
        try {
            // The cache is read only for a non-refresh request with no users loaded yet, passing
            // 10.0 as the last argument; a read failure is ignored and the request falls through
            // to the server.
            if (refresh || loadedCount != 0) {
                cache = null;
            } else {
                cache = app.cacheReadObject(Pair.class, "LIKE_LIST", 10.0);
            }
        } catch (Exception e) {
        }
        if (cache != null) {
            result = cache;
        } else {
            // 取得当前地理位置
            try {
                ActionClient client = ActionClient.getInstance();
                // Without a known location this throws, the server is not asked, and the listener
                // receives null together with the exception.
                Location location = app.getLastKnownLocationOrThrow();
                BaseParam p = new BaseParam();
                p.setFirst(loadedCount);
                p.setLimit(20);
                p.setLatitude(location.getLatitude());
                p.setLongitude(location.getLongitude());
                Pair<BaseData, ChanceData> liked = client.getUserAction().likedList(p);
                // Example: with 20 users already loaded and 20 returned, the cache stores a pair
                // holding 40 users. When second or its user list is null, nothing is cached and
                // the pair is returned as received.
                if ((liked != null) && (liked.second != null) && (liked.second.getUsers() != null)) {
                    List<UserData> users = liked.second.getUsers();
                    List<UserData> combinedUsers = new ArrayList<UserData>();
                    combinedUsers.addAll(loadedUsers);
                    combinedUsers.addAll(users);
                    liked.second.setUsers(combinedUsers);
                    
                    app.cacheSaveObject(liked, "LIKE_LIST");
                    // Restoring the page's own list after saving means the caller gets only the
                    // new 20, while the cached copy holds everything loaded so far.
                    liked.second.setUsers(users);
                }
                result = liked;
            } catch (Exception e) {
                error = e;
            }
        }
        return result;
    }

    protected void deliverResult(final Pair<BaseData, ChanceData> result) {
        if (listener != null) {
            if (result != null) {
                // A toast is shown only when BaseData is present, its result is anything other
                // than "success", and a description exists; the listener is still called
                // afterwards.
                if ((result.first != null) && (result.first.getResult() == null || !result.first.getResult().equals("success"))) {
                    if (result.first.getDesc() != null) {
                        Toast.makeText(activity, result.first.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            try {
                listener.onResult(14, result, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchLikedList((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Pair<BaseData, ChanceData>) result);
    }
}
