/*
 * Holds string settings in a map reached through get and put, plus two more string-keyed maps, on
 * top of the fields inherited from BaseData. The get and put pair works even if the settings map
 * was never created.
 */
package com.ixvodex.hissian.result;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamSettingData extends BaseData{

	private static final long serialVersionUID = 1L;

	private Map<String,String> paramMap;
	//功能点开关
	private Map<String,Integer> funPointSwitchMap;
	//功能点名称
	private Map<String,String> funPointNameMap;

	/**
	 * Returns null both when the key is absent and when no map exists yet, so the result cannot
	 * tell the two cases apart.
	 */
	public String get(String key){
		return paramMap != null?paramMap.get(key):null; 
	}

	public Map<String, String> getFunPointNameMap() {
		return funPointNameMap;
	}

	public Map<String, Integer> getFunPointSwitchMap() {
		return funPointSwitchMap;
	}

	public Map<String, String> getParamMap() {
		return paramMap;
	}

	/**
	 * Creates the map on the first put. A LinkedHashMap keeps keys in first-insertion order, so
	 * iteration and toString follow the order of the puts. A map passed to setParamMap is used as
	 * given, and later puts write into that map.
	 */
	public void put(String key,String value){
		if(paramMap == null){
			paramMap = new LinkedHashMap<String,String>();
		}
		paramMap.put(key, value);
	}

	public void setFunPointNameMap(Map<String, String> funPointNameMap) {
		this.funPointNameMap = funPointNameMap;
	}

	public void setFunPointSwitchMap(Map<String, Integer> funPointSwitchMap) {
		this.funPointSwitchMap = funPointSwitchMap;
	}

	public void setParamMap(Map<String, String> paramMap) {
		this.paramMap = paramMap;
	}

	@Override
	public String toString() {
		return "ParamSettingData [paramMap=" + paramMap
				+ ", funPointSwitchMap=" + funPointSwitchMap
				+ ", funPointNameMap=" + funPointNameMap + ", toString()="
				+ super.toString() + "]";
	}
	
}
