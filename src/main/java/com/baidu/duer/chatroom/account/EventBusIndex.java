/*
 * Supplies EventBus with precomputed subscriber metadata, so it does not need to find handler
 * methods by reflection. A static block registers two subscriber classes in a map keyed by class.
 * Each entry lists handler method names and event types, all delivered on the main thread.
 * getSubscriberInfo looks a class up in that map and returns null for any class not listed.
 */
package com.baidu.duer.chatroom.account;

import com.baidu.duer.chatroom.account.plugin.Plugin;
import com.baidu.duer.chatroom.account.service.AppAccountServiceImpl;
import com.baidu.duer.chatroom.service.user.LoginSuccessEvent;
import com.baidu.duer.chatroom.service.user.LogoutEvent;
import com.baidu.duer.chatroom.service.user.PassportPortraitChangeEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument tells EventBus to also consult the superclass's subscriber info.
        putIndex(new SimpleSubscriberInfo(AppAccountServiceImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPassPortraitChangeEvent", PassportPortraitChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPassLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(Plugin.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPassLoginSuccessEvent", LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPassLogoutEvent", LogoutEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // A second entry for the same class would replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
