// Stand-in for the QQ open SDK class UiError: called members only.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
