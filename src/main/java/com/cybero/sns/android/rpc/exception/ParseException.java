/*
 * Signals a parse failure; it always carries a null message.
 */
package com.cybero.sns.android.rpc.exception;

/**
 * 解析异常
 */
public class ParseException extends BaseException {
    protected ParseException() {
        super(null);
    }
}
