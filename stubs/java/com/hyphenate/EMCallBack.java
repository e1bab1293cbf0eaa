// Stand-in for the Hyphenate (Easemob) chat SDK callback EMCallBack: called members only.
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
