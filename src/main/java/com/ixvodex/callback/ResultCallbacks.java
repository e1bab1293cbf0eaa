/*
 * Holds a listener interface that receives a single integer result code.
 */
package com.ixvodex.callback;

public class ResultCallbacks {
	public static interface OnResultListener {
		
		public void onResult2(int resultCode);
	}
}
