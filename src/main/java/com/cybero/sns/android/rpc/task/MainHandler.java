package com.cybero.sns.android.rpc.task;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler bound to the main looper, created on the first getInstance call through the holder
 * class, which the JVM initializes once and thread-safely.
 */
public class MainHandler extends Handler {

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final MainHandler INSTANCE = new MainHandler();
    }
}
