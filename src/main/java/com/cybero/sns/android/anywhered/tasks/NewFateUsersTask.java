/*
 * Loads the first six fate users near the last known location for the given sex, with fate type 0,
 * and returns the pair to the TaskCallback under the caller's request code with any caught
 * exception. When the request code is 129, a reply with data is also cached under a key chosen by
 * sex.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.location.Location;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.FateParam;
import com.ixvodex.hissian.result.Pair;

/**
 * 加载新缘分的任务
 */
public class NewFateUsersTask extends BaseTask<Integer, Void, Object> {
    private Activity activity;
    private Exception error;
    private String sex;
    /**
     * Passed back unchanged to the callback, and also decides whether the reply is cached.
     */
    private int requestCode;
 
    private Integer fateType = 0;
    
    private Anywhered application;
    private TaskCallback callback;
 
    public NewFateUsersTask(Activity activity, String sex,TaskCallback callback,int requestCode) {
        this.activity = activity;
        this.application = (Anywhered) this.activity.getApplication();
        this.sex = sex;
        this.callback = callback;
        this.requestCode=requestCode;
    }
 
    protected Object loadNewFateUsers(Integer... params) {
        Pair pair = null;
        try {
            Location location = application.getLastKnownLocationOrThrow();
 
            ActionClient actionClient = ActionClient.getInstance();
            FateParam fateParam = new FateParam();
            fateParam.setLatitude(location.getLatitude());
            fateParam.setLongitude(location.getLongitude());
            // Always the first page: offset 0, limit 6, and 6 again as the second argument to
            // getFateUsersNew.
            fateParam.setFirst(0);
            fateParam.setLimit(6);
            fateParam.setSex(sex);
            pair = actionClient.getFateAction().getFateUsersNew(
                    fateType, 6, fateParam);
            
            // 缓存部分数据
            if (requestCode==129 
            	&& (pair!=null && pair.second!=null)) {
            	 // A sex equal to "男" saves to LOT_LIST_DATA_MAN; any other value, including null,
            	 // saves to LOT_LIST_DATA_WOMAN.
            	 if ("男".equals(sex)) {
            		 application.cacheSaveObject(pair,
                     "LOT_LIST_DATA_MAN");
				}else{
					 application.cacheSaveObject(pair,
		                     "LOT_LIST_DATA_WOMAN");
				}
            	
			}
        } catch (Exception e) {
            // A missing location or a failed request clears pair, so the callback gets null
            // together with the error.
            error = e;
            pair = null;
        }
 
        return pair; 
    }
 
    @Override
    protected Object doInBackground(Integer[] params) {
        return loadNewFateUsers(params);
    }
 
    @Override
    protected void onPostExecute(Object result) {
        try {
            callback.onResult(requestCode,result,error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
 
    }
 
}
