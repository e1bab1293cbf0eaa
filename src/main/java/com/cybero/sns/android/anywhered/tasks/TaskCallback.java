/*
 * Base class for listeners that receive task results. Each task passes its own type constant, so
 * one listener can serve several tasks by switching on the type. Only the reward task uses the
 * four-argument form, which carries its reward type.
 */
package com.cybero.sns.android.anywhered.tasks;

/**
 * 异步回调类
 */
public abstract class TaskCallback {
	public boolean run = false;

	public static final int TYPE_DEL_PHOTO = 48;

	public static final int TYPE_DEL_SHARE = 66;

	public static final int TYPE_DEL_COMMENT = 69;

	public static final int TYPE_COMPLETE_DETAIL = 130;

	public static final int TYPE_APPEAL = 142;

	public static final int TYPE_CREATE_GROUP = 168;

	public static final int TYPE_DROP_GROUP = 174;

	public static final int TYPE_GET_TASK_REWARD = 204;

	// Variant carrying an additional integer argument; does nothing by default.
	public void onResult(int type, int extra, Object result, Exception error)
			throws Exception {
	}

	/**
	 * This is the form called by every task shown here except the reward task. FollowListTask
	 * passes 72 or 73 as the type, and none of the constants above has either value.
	 */
	public abstract void onResult(int type, Object result, Exception error)
			throws Exception;
}
