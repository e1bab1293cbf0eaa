/*
 * Runs one friend-related server action for a given user, chosen by actionType: blacklist add or
 * remove, like, follow or unfollow. It shows a progress dialog before the call and toasts after
 * it. On a successful follow or unfollow it updates the relation stored in the local user database
 * and the chat user cache, and a follow also sends a local broadcast. If a callback is set, the
 * outcome is finally passed to it with actionType as the result code. The same actionType values
 * drive the switches in onPreExecute, performAction and deliverResult, so a new action needs a
 * case in each.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.push.PushData;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.ProgressHelper;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.model.UserDataExt;
import com.cybero.sns.android.rpc.ActionClient;
import com.ixvodex.hissian.result.BaseData;
import com.easemob.chatchange.utils.UserUtils;

/**
 * Description: 好友相关任务，如添加关注、取消关注、加入或解除黑名单
 */
public class FriendActionTask extends BaseTask {

	private Activity activity;
	private TaskCallback callback;
	private int actionType;
	private Integer userId;
	private Exception error;
	private UserSqlHelper userDb;
	private LocalBroadcastManager broadcastManager;
	
	/**
	 * The activity's application must be an Anywhered, because the constructor casts
	 * getApplication() to fetch the user database helper.
	 */
	public FriendActionTask(Activity activity, Integer userId, int actionType, TaskCallback callback) {
		this.activity = activity;
		userDb = ((Anywhered) this.activity.getApplication()).getSqlHelperUser();
		this.userId = userId;
		this.actionType = actionType;
		this.callback = callback;
		broadcastManager = LocalBroadcastManager.getInstance(this.activity);
	}

	/**
	 * An unknown actionType falls through to default and returns null without setting error.
	 * deliverResult then passes it to ErrorToaster with error still null.
	 */
	protected BaseData performAction(Void... params) {
		try {
			BaseData result = null;
			ActionClient hessianClient = ActionClient.getInstance();
			// 3: add to blacklist, 4: remove from blacklist, 5: like, 70: follow, 71: unfollow
			switch (actionType) {
			case 3:
				result = hessianClient.getBlackSettingAction().addBlackUser(userId);
				break;
			case 4:
				result = hessianClient.getBlackSettingAction().removeBlackUser(userId);
				break;
			case 70:
				result = hessianClient.getFriendAction().follow(userId);
				break;
			case 71:
				result = hessianClient.getFriendAction().defollow(userId);
				break;
			case 5:
				result = hessianClient.getUserAction().addUserLike(userId);
				break;
			default:
				break;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			error = e;
			return null;
		}
	}

	protected void deliverResult(BaseData result) {
		ProgressHelper.dismiss();
		// A null result covers both a thrown exception and an unknown actionType.
		if (result == null) {
			ErrorToaster.showToast(activity, error);
		} else {
			// 默认情况下是接口调用成功，表示操作已生效
			if ("success".equals(result.getResult())) {
				switch (actionType) {
				case 3:
					Toast.makeText(activity, "加入黑名单成功", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(activity, "从黑名单解除成功", Toast.LENGTH_SHORT).show();
					break;
				case 70:
					// This broadcast goes out before the relation extra is added. The same intent
					// is sent again at the end of this case, this time carrying the relation.
					PushData pushData = new PushData();
					pushData.setUserId(userId);
					pushData.setType("friend");
					Intent intent = new Intent("com.cybero.sns.android.anywhered.push.INTENT_BROADCASE");
					intent.putExtra("EXTRA_INTENT_PUSHDATA", pushData);
					broadcastManager.sendBroadcast(intent);
					// A desc of "2" from the follow call is read as mutual following, so the
					// relation becomes friends instead of I-follow.
					if ("2".equals(result.getDesc())) {
						Toast.makeText(activity, "已经成为好友", Toast.LENGTH_SHORT).show();
						intent.putExtra(Anywhered.EXTRA_USER_RELATION, Anywhered.RELATION_FREINDS);
					} else {
						Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show();
						intent.putExtra(Anywhered.EXTRA_USER_RELATION, Anywhered.RELATION_I_FOLLOW);
					}
					
					// The local record is updated only if the user is already stored; otherwise
					// only the second broadcast carries the new relation.
					UserDataExt userInfo = userDb.getUser(userId);

					if (userInfo != null) {
						if ("2".equals(result.getDesc())) {
							userInfo.setRelation(Anywhered.RELATION_FREINDS);
						} else {
							userInfo.setRelation(Anywhered.RELATION_I_FOLLOW);
						}
						userDb.updateUser2(userInfo);
						UserUtils.putUserInfo(userId, userInfo);
					}

					broadcastManager.sendBroadcast(intent);
					break;
				case 71:
					Toast.makeText(activity, "取消关注成功", Toast.LENGTH_SHORT).show();
					userInfo = userDb.getUser(userId);
					if (userInfo != null) {
						// Unfollowing a friend leaves them as following me. Unfollowing anyone
						// else, including a user with a null relation, makes them a stranger.
						if (userInfo.getRelation() != null && userInfo.getRelation().equals(Anywhered.RELATION_FREINDS)) {
							userInfo.setRelation(Anywhered.RELATION_FOLLOW_ME);
						} else {
							userInfo.setRelation(Anywhered.RELATION_STRANGER);
						}
						userDb.updateUser2(userInfo);
						UserUtils.putUserInfo(userId, userInfo);
					}
					break;
				default:
					break;
				}
			} else {
				// On a non-success result the server's desc is shown as the toast, with a generic
				// failure text when desc is null.
				String message = result.getDesc();
				if (message == null)
					message = "操作失败";
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		}

		if (callback != null) {
			try {
				callback.onResult(actionType, result, error);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return performAction((Void[]) arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((BaseData) result);
	}
	
	@Override
	protected void onPreExecute() {
	    String message = null;
	    // Case 5 (like) has no message, so no progress dialog appears for it, while deliverResult
	    // still calls ProgressHelper.dismiss.
	    switch (actionType) {
	    case 70:
	        message = "正在加关注，请稍候...";
	        break;
	    case 3:
	        message = "正在把TA加入黑名单，请稍侯...";
	        break;
	    case 4:
	        message = "正在从黑名单中解除，请稍候...";
	        break;
	    case 71:
	        message = "正在取消关注，请稍候...";
	        break;
	    }
	    if (message != null) {
	        ProgressHelper.show(activity, message);
	    }
	}
}
