/*
 * Fetches the image link list from the server in the background and passes it, or null with the
 * caught exception, to the TaskCallback under code 164.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ImgLinkData;
import com.ixvodex.hissian.result.Pair;

import java.util.List;

/**
 * 广告任务
 */
public class ImgLinksTask extends
		BaseTask {
	
	private TaskCallback callback;
	private Exception error;

	public ImgLinksTask(Activity activity, TaskCallback callback) {
		super();
		this.callback = callback;
	}

	protected Pair<BaseData, List<ImgLinkData>> loadImgLinks(Void... params) {
		Pair<BaseData, List<ImgLinkData>> result = null;
		try {

			ActionClient actionClient = ActionClient.getInstance();// 获取句柄
			result = actionClient.getFateAction().getImgLinks();
			if (result != null) {

				return result;
			}
		} catch (Exception e) {
			error = e;
		}
		// Reached on an exception or on a null server result; both give the callback null, and
		// only the exception sets error.
		return null;
	}

	protected void onImgLinksResult(
			Pair<BaseData, List<ImgLinkData>> result) {
		// The base onPostExecute runs first; an exception from the callback is stored in error and
		// not reported further.
		super.onPostExecute(result);

		try {
			callback.onResult(164, result, error);
		} catch (Exception e) {
			error = e;
		}

	}

	// 加载广告列表异步任务
	@Override
	protected Object doInBackground(Object[] params) {
		return loadImgLinks((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {

		onImgLinksResult((Pair<BaseData, List<ImgLinkData>>) result);
	}
}
