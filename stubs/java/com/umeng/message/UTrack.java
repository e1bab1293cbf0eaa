// Stand-in for the Umeng push SDK class UTrack: only its callback type is called.
package com.umeng.message;

public class UTrack {
	public interface ICallBack {
		void onMessage(boolean isSuccess, String message);
	}
}
