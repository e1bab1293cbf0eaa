/*
 * Submits a completed female user profile to the server in the background. When the server answers
 * "success", it writes the submitted name and signature into the local preference cache. No
 * callback is notified; the only visible effects are the cached user data and debug logs.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.text.TextUtils;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.UserDetailParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.UserData;

/**
 * Description: 完善女用户信息
 */
public class CompleteFemaleProfileTask extends BaseTask<Void, Void, Object> {

    private Anywhered app;
    private UserDetailParam param;

    public CompleteFemaleProfileTask(Anywhered app, UserDetailParam param) {
        super();
        this.app = app;
        this.param = param;
    }

    /**
     * Exceptions are swallowed and printed only when logging is on, so a failed call reaches
     * onPostExecute as null and leaves the cache untouched.
     */
    protected Object completeFemaleProfile(Void... params) {
        BaseData result = null;
        try {
            result = ActionClient.getInstance().getUserNewAction().completeFemale(param);
        } catch (Exception e) {
            if (LogHelper.logEnabled) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected Object doInBackground(Void... arg0) {
        return completeFemaleProfile(arg0);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result != null) {
            // 更新本地信息
            try {
                // The cached UserData is built from the request parameters, not from the server
                // response. Only name is always set, and sign is set only when non-empty.
                if ("success".equals(((BaseData) result).getResult())) {
                    UserData userData = new UserData();
                    userData.setName(param.getName());
                    if (!TextUtils.isEmpty(param.getSign())) {
                        userData.setSign(param.getSign());
                        if (LogHelper.logEnabled) {
                            Log.d(CompleteFemaleProfileTask.class.getSimpleName(), "完善女用户成功");
                        }
                    }
                    PreferenceCacheHelper.saveUserData(app, userData);
                } else {
                    if (LogHelper.logEnabled)
                        Log.d(CompleteFemaleProfileTask.class.getSimpleName(), "完善女用户失败");
                }
            } catch (Exception e) {
                // A failed cast or a failure inside saveUserData lands here and is logged whatever
                // the logging flag says.
                Log.d(CompleteFemaleProfileTask.class.getSimpleName(), "完善女用户失败", e);
            }
        }
    }
}
