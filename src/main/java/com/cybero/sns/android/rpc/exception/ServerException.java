/*
 * Signals a server error; it always carries a null message.
 */
package com.cybero.sns.android.rpc.exception;

/**
 * 服务器异常
 */
public class ServerException extends BaseException {


    protected ServerException() {
        super(null);
    }
}
