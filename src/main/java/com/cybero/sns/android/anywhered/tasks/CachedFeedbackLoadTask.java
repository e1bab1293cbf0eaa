/*
 * Reads the feedback list saved earlier under the "feedback_message_list" cache key and hands it
 * to the listener, without any network call. Loading happens in the background hook and delivery
 * in the post-execute hook. Any read failure is swallowed, so the listener then simply receives
 * null with code 188.
 */
package com.cybero.sns.android.anywhered.tasks;

import com.cybero.sns.android.anywhered.Anywhered;
import com.ixvodex.hissian.result.FeedbackData;

import java.util.List;

public class CachedFeedbackLoadTask extends BaseTask<Void, Void, List<FeedbackData.FeedbackDetail>>
{
	public TaskCallback listener;

	public Anywhered app;

	public CachedFeedbackLoadTask(Anywhered app, TaskCallback listener)
	{
		this.app = app;
		this.listener = listener;
	}

	@Override
	protected List<FeedbackData.FeedbackDetail> doInBackground(Void... params)
	{
		return loadCachedFeedbacks(params);
	}

	@Override
	protected void onPostExecute(List<FeedbackData.FeedbackDetail> result)
	{
		deliverCachedFeedbacks(result);
	}

	protected List<FeedbackData.FeedbackDetail> loadCachedFeedbacks(Void... params)
	{
		List<FeedbackData.FeedbackDetail> result = null;
		try
		{
			// FeedbackLoadTask appends to this same key, so the list holds whatever pages that
			// task has cached so far.
			result = app.cacheReadObject(List.class, "feedback_message_list");
		}
		catch (Exception e)
		{
		}
		return result;
	}

	protected void deliverCachedFeedbacks(List<FeedbackData.FeedbackDetail> result)
	{
		super.onPostExecute(result);
		if (null != listener)
		{
			try
			{
				listener.onResult(188, result, null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
