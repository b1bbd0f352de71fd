package com.baidu.chatroom.common.api;

import rx.Subscriber;

/**
 * onCompleted does nothing, so subclasses only need onNext and onError.
 */
public abstract class SubscriberAdapter<T> extends Subscriber<T> {

    /**
     * Notifies the Subscriber that the Observable has finished sending push-based notifications.
     */
    @Override
    public void onCompleted() {

    }
}
