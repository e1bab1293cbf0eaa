/*
 * Loads server parameter settings, copies them into local config through MarryConfigHelper, then
 * posts a SyncEvent. load fetches the data. onSuccess writes the parameter map and the
 * function-name map as strings, then turns the function switch map into 1 or 0 integers.
 */
package com.cybero.sns.android.anywhered.tasks;

import android.app.Activity;

import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events.SyncEvent;
import com.cybero.sns.android.rpc.task.BaseTask;
import com.ixvodex.hissian.result.ParamSettingData;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ParamSettingTask extends BaseTask<ParamSettingData, Void> {

	public ParamSettingTask(Activity activity) {
		super(activity, 0, false);
	}

	@Override
	public ParamSettingData load(Void key) throws Exception {
		ParamSettingData sd = ActionClient.getInstance().getBlackSettingAction()
				.getParamSetting();
		return sd;
	}

	@Override
	public void onSuccess(ParamSettingData data) {
		// Null data writes nothing and posts no event.
		if (data == null) {
			return;
		}
		Map<String, String> map = data.getParamMap();
		Map<String, String> fMap = data.getFunPointNameMap();
		Map<String, Integer> fPMap = data.getFunPointSwitchMap();
		applyStringMap(map);
		applyStringMap(fMap);
		if (fPMap == null || fPMap.isEmpty()) {
			// A missing or empty switch map also returns here, so no SyncEvent is posted even
			// though the string maps were already written.
			return;
		}
		Iterator<Entry<String, Integer>> it = fPMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Integer> en = it.next();
			String key = en.getKey();
			Integer value = en.getValue();
			// 仅当值为0时关闭，其余情况（包括空值）均开启
			int enable = value == null || value != 0 ? 1 : 0;
			// For example, {a=2, b=0, c=null} stores a=1, b=0, c=1.
			MarryConfigHelper.setConfigInt(key, enable);
		}
		EventBusProvider.getInstance().post(new SyncEvent());
	}

	private void applyStringMap(Map<String, String> map) {
		if (map == null || map.isEmpty()) {
			return;
		}
		Iterator<Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> en = it.next();
			MarryConfigHelper.setConfig(en.getKey(), en.getValue());
		}
	}

}
