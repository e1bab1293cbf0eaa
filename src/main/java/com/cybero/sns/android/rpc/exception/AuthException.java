/*
 * Signals an authorization failure; it always carries a null message.
 */
package com.cybero.sns.android.rpc.exception;

/**
 * 授权鉴权失败
 */
public class AuthException extends BaseException {
    protected AuthException() {
        super(null);
    }
}
