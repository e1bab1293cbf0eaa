/*
 * Checked base exception for the RPC layer, holding only a message.
 */
package com.cybero.sns.android.rpc.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
