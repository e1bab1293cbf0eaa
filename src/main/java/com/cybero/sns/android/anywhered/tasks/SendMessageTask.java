/*
 * Sends a one-to-one chat notification in the background and delivers the result with code 154.
 * The constructor builds the request, and sendMessage first adds extra content that depends on the
 * message type. When sendMsg is non-zero, it then increments the stored count of messages sent to
 * the receiver before sending. sqlHelper is taken from the app at construction and cleared in a
 * finally block after the send.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.model.UserDataExt;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.params.ChatNotifyParam;
import com.ixvodex.hissian.result.ChatNotifyData;
import com.easemob.chatchange.utils.UserUtils;

public class SendMessageTask extends BaseTask {

	private ChatNotifyParam param;
	private TaskCallback callback;
	private Exception error;

	private int msgType;
	private String filePath;
	private long sizeInfo;

	private Anywhered app;

	private UserSqlHelper sqlHelper;

	public SendMessageTask(TaskCallback callback, Anywhered app, Integer receiver,
						   int sendMsg, String context, String filePath, long sizeInfo, int msgType, Integer sendMsgCount) {
		this.callback = callback;
		param = new ChatNotifyParam();
		param.setReceiver(receiver);
		param.setIsGroup(0);
		param.setSendMsg(sendMsg);
		param.setContext(context);
		param.setMsgType(msgType);
		param.setSendMsgCount(sendMsgCount);

		this.filePath = filePath;
		this.msgType = msgType;
		this.sizeInfo = sizeInfo;
		this.app = app;
		sqlHelper = app.getSqlHelperUser();
	}

	protected ChatNotifyData sendMessage(Void... arg0) {
		ChatNotifyData result = null;
		try {
			// For type 2, inJustDecodeBounds makes decodeFile fill outWidth and outHeight without
			// loading any pixels. A 640 by 480 image therefore yields "640X480". An empty or null
			// path leaves the additional context unset.
			if (msgType == 2) {
				if (!TextUtils.isEmpty(filePath)) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, options);
					int height = options.outHeight;
					int width = options.outWidth;
					String additionalContext = width + "X" + height;
					param.setAdditionalContext(additionalContext);
				}
			} else if (msgType == 4) {
				// Types 4 and 3 join the path and sizeInfo with "X"; for example, path "f" with
				// size 12 gives "fX12".
				param.setAdditionalContext(filePath + "X" + sizeInfo);
			} else if (msgType == 3) {
				param.setAdditionalContext(filePath + "X" + sizeInfo);
			}

			// 主动发消息时发送次数加1
			if (param.getSendMsg() != 0) {
				UserDataExt user = UserInfoLoader.getInstance(app).getUser(param.getReceiver());
				if (user == null) {
					UserUtils.putUserInfo(param.getReceiver(), user);
					user.setSendMsgCount(0);
					sqlHelper.updateUser2(user);
				} else {
					// A null stored count is treated as 0, so the first counted send stores 1, and
					// the updated user is written both to UserUtils and to the database.
					int count = 0;
					if (user.getSendMsgCount() != null)
						count = user.getSendMsgCount();
					count++;
					user.setSendMsgCount(count);
					UserUtils.putUserInfo(param.getReceiver(), user);
					sqlHelper.updateUser2(user);
				}
			}

			// Any exception from the steps above skips this send and is kept in error, leaving
			// result null.
			result = ActionClient.getInstance().getChatMsgAction().msgSendNotify(param);
		} catch (Exception e) {
			error = e;
		} finally {
			// Runs on both success and failure, so the helper reference is dropped after the first
			// call to sendMessage.
			sqlHelper = null;
		}
		return result;
	}

	@Override
	protected void onPreExecute() {}

	/**
	 * The callback is optional, and an exception thrown inside it is printed rather than
	 * propagated.
	 */
	protected void deliverResult(ChatNotifyData result) {
		if (callback != null) {
			try {
				callback.onResult(154,
						result, error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCancelled() {}

	@Override
	protected Object doInBackground(Object[] params) {
		return sendMessage((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ChatNotifyData) result);
	}

}
