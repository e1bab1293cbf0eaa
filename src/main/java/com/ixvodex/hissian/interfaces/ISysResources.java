/*
 * Declares one lookup that returns the system gift GIF entries as strings.
 */
package com.ixvodex.hissian.interfaces;

import java.util.List;

public interface ISysResources {

	/**
	 * 获取系统礼物gif列表
	 * @return
	 * List<String>
	 */
	List<String> loadSysGiftGifs();
	
	
}
