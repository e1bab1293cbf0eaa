/*
 * Fetches one page of 20 entries from either the charm list or the tuhao list, chosen by a
 * boolean, and appends successful results to a list supplied by the caller. The page start is the
 * current size of that list, so repeated tasks sharing one list move forward page by page. The
 * callback receives the whole accumulated list rather than the page, with code 104 in charm mode
 * or 105 otherwise, plus any exception from the request.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.content.Context;
import android.util.Log;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CharmData;
import com.ixvodex.hissian.result.Pair;

import java.util.List;

public class CharmListTask extends BaseTask{

    public String tag = "GetCharmATuHaoListTask";
    private boolean debug = LogHelper.logEnabled;

    private TaskCallback callback;

    private Exception error;
    private Context context;
    private List<CharmData> charms;
    private boolean charmMode;
    
    public CharmListTask(Context activity, List<CharmData> c, boolean reqCharm, TaskCallback callback){
    	this.context = activity;
    	this.callback = callback;
    	this.charms = c;
    	this.charmMode = reqCharm;
    }

    protected Pair<BaseData, List<CharmData>> fetchList(Void... v) {
        if (debug) Log.d(tag, "doInBackground()");
        
        Pair<BaseData, List<CharmData>> result = null;
        
        try {
        	BaseParam param = new BaseParam();
        	// A null or empty list starts at 0; a list already holding 20 entries requests from
        	// index 20, the second page.
        	if (charms != null && charms.size() > 0) {
        		param.setFirst(charms.size());
        	} else {
        		param.setFirst(0);
        	}
        	param.setLimit(20);
            // reqCharm picks the endpoint once, at construction; the same flag later picks the
            // callback code.
            if (charmMode){
            	result = ActionClient.getInstance().getUserPointsAction().getCharmList(param);
            }else{
            	result = ActionClient.getInstance().getUserPointsAction().getTuhaoList(param);
            }
            
        }catch (Exception e){
            // The exception is kept for the callback, and result stays null.
            error = e;
        }
        
        return result;
    }

    protected void notifyResult(Pair<BaseData, List<CharmData>> result) {
        if (debug) Log.d(tag, "onPostExecute()");
        
        if (callback != null){
            try {
            	
            	// Entries are appended only when the server's result field equals "success" and
            	// the page is non-empty; otherwise the list is reported unchanged.
            	if(null!=result && null!=result.first && "success".equals(result.first.getResult())){
            		if (null != result.second && result.second.size() > 0) {
            			charms.addAll(result.second);
    				}
            	}
            	
            	// The list is reported even when the request failed, so the callback sees the
            	// earlier entries together with the error.
            	if(charmMode){
                	callback.onResult(104, charms, error);
                }else{
                	callback.onResult(105, charms, error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (debug) Log.d(tag, "onPreExecute()");
    }

    @Override
    protected void onCancelled() {
    	
    }
    
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchList((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Pair<BaseData, List<CharmData>>)result);
	}
}
