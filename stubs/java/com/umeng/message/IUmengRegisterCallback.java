// Stand-in for the Umeng push SDK callback IUmengRegisterCallback: called members only.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onSuccess(String deviceToken);

	void onFailure(String code, String description);
}
