package com.cybero.sns.android.anywhered.widget;

import android.widget.AdapterView;

/**
 * Implemented by item containers that mark one position as selected and report clicks through
 * AdapterView listener types.
 */
public interface ItemClickBinder {

	// 设置指定位置的选中项的状态
	void setSelectedIndex(int position);

	/**
	 * Register a callback to be invoked when an item in this ItemClickBinder has
	 * been clicked.
	 * 
	 * @param listener
	 *            The callback that will be invoked.
	 */
	void setOnItemClickListener(AdapterView.OnItemClickListener listener);

	/**
	 * Register a callback to be invoked when an item in this ItemClickBinder has
	 * been clicked and held
	 * 
	 * @param listener
	 *            The callback that will run
	 */
	void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener); 

}
