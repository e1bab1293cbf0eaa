// Stand-in for the Hyphenate (Easemob) chat SDK callback EMValueCallBack: called members only.
package com.hyphenate;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
