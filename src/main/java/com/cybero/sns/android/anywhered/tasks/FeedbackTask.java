/*
 * Sends a user feedback message, either text or an uploaded image, to the server and can append
 * the returned feedback entries to a cached list. The constructor fills a FeedbackParam with the
 * message type and text. sendFeedback adds device and channel details; for type 2 it uploads the
 * file and swaps the content for the returned URL before calling feedback. handleResult reports to
 * the callback with code 189.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UuidGenerator;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.FeedbackParam;
import com.ixvodex.hissian.result.FeedbackData;
import com.ixvodex.hissian.result.FileData;

import java.io.Serializable;
import java.util.List;

public class FeedbackTask extends BaseTask {

	public FeedbackParam param;
	public Anywhered app;

	public TaskCallback callback;
	public boolean skipCache;
	public String message;

	/**
	 * For type 2, msg is used as a local file path, both for the upload and for reading the image
	 * size.
	 */
	public FeedbackTask(Anywhered app, int type, String msg, boolean skipCache, TaskCallback callback) {
		this.app = app;
		this.callback = callback;
		this.param = new FeedbackParam();
		this.param.setMsgType(type);
		if (!TextUtils.isEmpty(msg)) {
			this.param.setMsgContext(msg);
			this.message = msg;
		}
		this.skipCache = skipCache;
	}

	protected FeedbackData sendFeedback(Void... params) {
		FeedbackData result = null;

		try {
			String ruid = PreferenceCacheHelper.getRuid(app);
			if (TextUtils.isEmpty(ruid)) {
				UuidGenerator gen = new UuidGenerator();
				PreferenceCacheHelper.setRuid(app, gen.toString());
			}
			param.setPhoneParam(PreferenceCacheHelper.getPhoneParam(app));
			String model = android.os.Build.MODEL;
			String baseVersion = android.os.Build.VERSION.RELEASE;
			int verCode = android.os.Build.VERSION.SDK_INT;
			// The device string joins model, SDK level and release with underscores: model "X" on
			// SDK 23 with release "6.0" gives "X_23_6.0".
			String mobile = model + "_" + verCode + "_" + baseVersion;
			param.setMobile(mobile);
			param.setChannel(Anywhered.MCHANNEL);
			if(param.getMsgType() == 2){
				FileData upload = ActionClient.getInstance().uploadFile("17", this.message, 0);
				String url = null;
				// Only the first returned name is used. If the upload yields no names, the content
				// becomes null and no image size is set.
				if(upload != null && upload.getNames() != null && upload.getNames().size()>0){
					url = (String) upload.getNames().get(0);
				}
				param.setMsgContext(url);
				if(url != null){
					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight
					// and does not allocate the pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(message, options);
					param.setWidth(options.outWidth);
					param.setHeight(options.outHeight);
				}
			}
			result = ActionClient.getInstance().getBlackSettingAction().feedback(param);
			// Returned entries are appended to the list stored under "feedback_message_list"
			// unless skipCache is set. Any exception here is caught below and the result obtained
			// so far is still returned.
			if (!skipCache && result != null && result.getFeedbackDetails() != null && result.getFeedbackDetails().size() > 0) {
				List cached = app.cacheReadObject(List.class, "feedback_message_list");
				cached.addAll(result.getFeedbackDetails());
				app.cacheSaveObject((Serializable) cached, "feedback_message_list");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	protected void handleResult(FeedbackData result) {
		try {
			if (callback != null) {
				// The error argument is null when skipCache is true and a new Exception otherwise,
				// whatever the send returned.
				callback.onResult(189, result, skipCache ? null : new Exception("cun"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return sendFeedback((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((FeedbackData) result);
	}
}
