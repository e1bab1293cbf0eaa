/*
 * Declares two task operations, each returning a Pair whose first element is a BaseData: one gives
 * string-keyed lists of completed tasks, the other turns integer parameters into string-keyed long
 * rewards.
 */
package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;

import java.util.List;
import java.util.Map;

public interface ITaskAction {

	/**
	 * 获取用户已完成的任务
	 * @param param
	 * @return Pair<BaseData,Map<String,List<?>>>
	 */
	Pair<BaseData, Map<String, List<?>>> getUserTask(BaseParam param);

	/**
	 * 获取奖励的金尔豆
	 * @param params
	 * @return Pair<BaseData,Map<String,Long>>
	 */
	Pair<BaseData, Map<String, Long>> getTaskReward(Map<String, Integer> params);
	
}
