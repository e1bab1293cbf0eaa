package com.cybero.sns.android.rpc.task;

/**
 * Holds either the loaded data or the exception that stopped the load; only this package can
 * create one.
 */
public class Result<T> {
    public final T data;
    public final Exception error;


    Result(T data, Exception error) {
        this.data = data;
        this.error = error;
    }

}
