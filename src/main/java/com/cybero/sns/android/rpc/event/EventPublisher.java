package com.cybero.sns.android.rpc.event;

/**
 * 事件发布器
 */
public interface EventPublisher {
    /**
     * 发布一个事件
     * @param event 待发布的事件
     */
    void post(Event event);

    /**
     * 注册一个观察者
     * @param subscriber 观察者
     */
    void register(Object subscriber);

    /**
     * 取消观察者
     * @param subscriber 观察者
     */
    void unregister(Object subscriber);

    /**
     * Marker type; post() accepts only objects that implement it.
     */
    interface Event {
    }
}
