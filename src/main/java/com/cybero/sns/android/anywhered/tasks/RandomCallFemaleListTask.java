package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.task.BaseTask;
import com.ixvodex.hissian.params.RandomCallListParam;
import com.ixvodex.hissian.result.RandomCallListData;

/**
 * 随机拨号，并且获取女IM用户列表
 * 
 * 
 */
public class RandomCallFemaleListTask extends
		BaseTask<RandomCallListData, RandomCallListParam> {

	public RandomCallFemaleListTask(Activity activity) {
		super(activity, 0, false);
	}

	@Override
	public RandomCallListData load(RandomCallListParam param) throws Exception {

		// a fresh parameter is sent; the passed one is ignored
		param = new RandomCallListParam();

		// Exceptions are not caught here but propagate to BaseTask, which declares load as
		// throwing.
		return ActionClient.getInstance().getCallAction()
				.randomCallFemaleList(param);
	}
}
