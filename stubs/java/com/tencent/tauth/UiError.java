// Stand-in for the QQ open SDK class UiError: the error handed to IUiListener.onError; no member is read.
package com.tencent.tauth;

public class UiError {
}
