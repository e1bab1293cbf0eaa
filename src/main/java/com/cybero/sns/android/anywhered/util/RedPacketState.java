/*
 * Keeps red-packet values in static fields shared across the app: two counts stored under keys 2
 * and 3, a pending index and a detail object. The take methods return the detail or the index and
 * reset it to null or -1, so each value is read only once.
 */
package com.cybero.sns.android.anywhered.util;

import android.util.SparseIntArray;

import com.ixvodex.hissian.result.ObtainRedPkgDetailData;

/**
 * 保存领红包相关的临时数据,红包详情和待处理下标取出后即清空.
 */
public class RedPacketState {

	private static SparseIntArray valueMap = new SparseIntArray();
	private static int pendingIndex = -1;
	public static ObtainRedPkgDetailData redPkgDetail;
	
	public static String lastRedPkgId;

	public static ObtainRedPkgDetailData takeRedPkgDetail() {
		ObtainRedPkgDetailData detail = redPkgDetail;
		redPkgDetail = null;
		return detail;
	}

	public static void setPrimaryCount(int count) {
		valueMap.put(2, count);
	}

	public static int takePendingIndex() {
		int index = pendingIndex;
		pendingIndex = -1;
		return index;
	}

	public static void setSecondaryCount(int count) {
		valueMap.put(3, count);
	}

	/**
	 * 获取值,没存过就返回0.
	 */
	public static int getValue(int id) {
		return valueMap.indexOfKey(id) >= 0 ? valueMap.get(id) : 0;
	}

	public static void setPendingIndex(int index) {
		pendingIndex = index;
	}
}
