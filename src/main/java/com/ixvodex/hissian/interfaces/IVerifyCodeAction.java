/*
 * Declares one call that requests a verification code described by a CodeParam.
 */
package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.params.CodeParam;
import com.ixvodex.hissian.result.BaseData;

/**
 * 验证码模块
 */
public interface IVerifyCodeAction {

	BaseData getVerifyCode(CodeParam param);
}
