/*
 * Sends every post, register and unregister to the single default EventBus, so all publishers of
 * this type share one bus.
 */
package com.cybero.sns.android.rpc.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 默认事件总线
 */
class DefaultEventPublisher implements EventPublisher {

    @Override
    public void post(Event event) {
        EventBus.getDefault().post(event);
    }

    @Override
    public void register(Object subscriber) {
        // EventBus rejects registering the same subscriber twice, so this check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    @Override
    public void unregister(Object subscriber) {
        // Unregistering a subscriber that was never registered is likewise skipped.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

}
