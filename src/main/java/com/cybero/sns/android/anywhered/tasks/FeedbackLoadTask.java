/*
 * Fetches a page of feedback details from the server for this device's stored id. Any non-empty
 * page is appended to the cached list under "feedback_message_list", which CachedFeedbackLoadTask
 * reads back. The query's first and limit are fixed at construction, and the guid is filled in
 * just before the call. The raw FeedbackData, or null on any failure, goes to the listener with
 * code 187.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.text.TextUtils;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UuidGenerator;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.FeedbackQueryParam;
import com.ixvodex.hissian.result.FeedbackData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedbackLoadTask extends BaseTask<Void, Void, FeedbackData>
{
	public FeedbackQueryParam queryParam = new FeedbackQueryParam();
	public TaskCallback listener;
	
	public Anywhered app;
	/**
	 * 
	 * @param first 起始位置
	 * @param limit 每次获取的数量
	 */
	public FeedbackLoadTask(int first, int limit,Anywhered app,TaskCallback listener)
	{
		queryParam.setFirst(first);
		queryParam.setLimit(limit);
		this.listener = listener;
		this.app = app;
	}
	@Override
	protected FeedbackData doInBackground(Void... params) {
		return loadFeedbacks(params);
	}
	@Override
	protected void onPostExecute(FeedbackData result) {
		deliverFeedbacks(result);
	}
	
	protected FeedbackData loadFeedbacks(Void... params)
	{
		FeedbackData result = null;
		try {
			String guid = PreferenceCacheHelper.getRuid(Anywhered.getHxInstance());
			// On the first run a device has no stored id, so a new one is generated and persisted,
			// and later queries reuse it.
			if(TextUtils.isEmpty(guid)){
				UuidGenerator uuid = new UuidGenerator();
				PreferenceCacheHelper.setRuid(Anywhered.getHxInstance(), uuid.toString());
				guid = uuid.toString();
				
			}
			queryParam.setGuid(guid);
			result = ActionClient.getInstance().getBlackSettingAction().getFeedbackDetails(queryParam);
			
			if(null != result && null != result.getFeedbackDetails()
					&& result.getFeedbackDetails().size() > 0)
			{
				// Read-modify-write: the existing cache is loaded, the new page is appended and
				// the whole list is saved back. A missing cache starts from a new empty list.
				List all = app.cacheReadObject(List.class,
						"feedback_message_list");
				if (null == all)
				{
					all = new ArrayList<FeedbackData.FeedbackDetail>();
				}
				all.addAll(result.getFeedbackDetails());
				app.cacheSaveObject((Serializable) all, "feedback_message_list");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	protected void deliverFeedbacks(FeedbackData result)
	{
		super.onPostExecute(result);
		if(null != listener)
		{
			try {
				listener.onResult(187, result, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
