/*
 * Creates one shared DefaultEventPublisher on the first getInstance call and returns that same
 * object afterwards; the lock guards the first creation.
 */
package com.cybero.sns.android.rpc.event;

/**
 * 事件总线
 */
public class EventBusProvider {

    private static EventPublisher instance;

    public static EventPublisher getInstance() {
        if (instance == null) {
            synchronized (EventBusProvider.class) {
                if (instance == null) {
                    instance = new DefaultEventPublisher();
                }
            }
        }
        return instance;
    }
}
